package app.cognito.errors

import app.attributes.AttributeStore
import aws.sdk.kotlin.services.cognitoidentity.model.ResourceConflictException
import aws.smithy.kotlin.runtime.http.operation.d_2
import aws.smithy.kotlin.runtime.http.j_2

/**
 * A null body skips payload parsing, but an exception is still built and returned from the
 * builder.
 */
class ResourceConflictExceptionDeserializer : d_2.a_2 {
    override fun a(
        context: AttributeStore,
        call: j_2,
        body: ByteArray?,
    ): aws.sdk.kotlin.services.cognitoidentity.model.ResourceConflictException {
        call.g()
        val builder = ResourceConflictException.Builder()
        if (body != null) {
            ResourceConflictErrorPayloadDeserializer.deserialize(builder, body)
        }
        builder.b()
        return builder.build()
    }
}
