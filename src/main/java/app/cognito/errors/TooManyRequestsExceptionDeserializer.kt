package app.cognito.errors

import app.attributes.AttributeStore
import aws.sdk.kotlin.services.cognitoidentity.model.TooManyRequestsException
import aws.smithy.kotlin.runtime.http.operation.d_2
import aws.smithy.kotlin.runtime.http.j_2

/**
 * A null body skips payload parsing; an exception is still built and returned from the builder.
 */
class TooManyRequestsExceptionDeserializer : d_2.a_2 {
    override fun a(
        context: AttributeStore,
        call: j_2,
        body: ByteArray?,
    ): aws.sdk.kotlin.services.cognitoidentity.model.TooManyRequestsException {
        call.g()
        val builder = TooManyRequestsException.Builder()
        if (body != null) {
            TooManyRequestsErrorPayloadDeserializer.deserialize(builder, body)
        }
        builder.b()
        return builder.build()
    }
}
