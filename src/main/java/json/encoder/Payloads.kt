package json.encoder

/**
 * Exposes already encoded bytes as a Payload.
 */
internal fun fromBytes(payload: ByteArray): Payload = BytesPayload(payload)
