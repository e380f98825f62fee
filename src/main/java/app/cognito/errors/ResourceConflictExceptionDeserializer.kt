/*
 * Turns an error response into a Cognito Identity ResourceConflictException. A fresh builder is
 * filled from the body bytes when present, passed through correctErrors, then built. The context
 * argument is never read.
 */
package app.cognito.errors

import app.attributes.AttributeStore
import aws.sdk.kotlin.services.cognitoidentity.model.ResourceConflictException
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.http.HttpCall

class ResourceConflictExceptionDeserializer : HttpDeserializer.NonStreaming {
    override fun deserialize(
        context: AttributeStore,
        call: HttpCall,
        body: ByteArray?,
    ): aws.sdk.kotlin.services.cognitoidentity.model.ResourceConflictException {
        call.response
        val builder = ResourceConflictException.Builder()
        // With a null body, the exception is built from an unfilled builder, so its fields keep
        // the builder's defaults.
        if (body != null) {
            ResourceConflictErrorPayloadDeserializer.deserialize(builder, body)
        }
        builder.correctErrors()
        return builder.build()
    }
}
