/*
 * Turns an error response into a Cognito Identity TooManyRequestsException. A fresh builder is
 * populated from the body if one exists, corrected, then built into the thrown exception. The
 * context argument is ignored.
 */
package app.cognito.errors

import app.attributes.AttributeStore
import aws.sdk.kotlin.services.cognitoidentity.model.TooManyRequestsException
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.http.HttpCall

class TooManyRequestsExceptionDeserializer : HttpDeserializer.NonStreaming {
    override fun deserialize(
        context: AttributeStore,
        call: HttpCall,
        body: ByteArray?,
    ): aws.sdk.kotlin.services.cognitoidentity.model.TooManyRequestsException {
        call.response
        val builder = TooManyRequestsException.Builder()
        // Parsing is skipped entirely for a null body, and nothing is done with an empty but
        // non-null array here.
        if (body != null) {
            TooManyRequestsErrorPayloadDeserializer.deserialize(builder, body)
        }
        builder.correctErrors()
        return builder.build()
    }
}
