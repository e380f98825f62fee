/*
 * Turns an error response into a Cognito Identity ResourceNotFoundException. A new builder takes
 * the payload fields when bytes are supplied, then goes through correctErrors before build. The
 * context is unused.
 */
package app.cognito.errors

import app.attributes.AttributeStore
import aws.sdk.kotlin.services.cognitoidentity.model.ResourceNotFoundException
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.http.HttpCall

class ResourceNotFoundExceptionDeserializer : HttpDeserializer.NonStreaming {
    override fun deserialize(
        context: AttributeStore,
        call: HttpCall,
        body: ByteArray?,
    ): aws.sdk.kotlin.services.cognitoidentity.model.ResourceNotFoundException {
        call.response
        val builder = ResourceNotFoundException.Builder()
        if (body != null) {
            ResourceNotFoundErrorPayloadDeserializer.deserialize(builder, body)
        }
        // Runs on both paths, so build always sees a corrected builder, whether or not the payload
        // was parsed.
        builder.correctErrors()
        return builder.build()
    }
}
