/*
 * Wraps an encoded byte array as a ByteStream payload.
 */
package json.encoder

import aws.smithy.kotlin.runtime.content.ByteStream

internal fun fromBytes(payload: ByteArray): ByteStream = ByteStream.fromBytes(payload)
