package app.cognito.errors

import app.attributes.AttributeStore
import aws.sdk.kotlin.services.cognitoidentity.model.ResourceNotFoundException
import aws.smithy.kotlin.runtime.http.operation.d_2
import aws.smithy.kotlin.runtime.http.j_2

/**
 * A null body skips payload parsing, but an exception is still built and returned from the
 * builder.
 */
class ResourceNotFoundExceptionDeserializer : d_2.a_2 {
    override fun a(
        context: AttributeStore,
        call: j_2,
        body: ByteArray?,
    ): aws.sdk.kotlin.services.cognitoidentity.model.ResourceNotFoundException {
        call.g()
        val builder = ResourceNotFoundException.Builder()
        if (body != null) {
            ResourceNotFoundErrorPayloadDeserializer.deserialize(builder, body)
        }
        builder.b()
        return builder.build()
    }
}
