// Stand-in for the Apptentive (Alchemer) survey SDK's registration result, which no registry
// serves.
package apptentive.com.android.feedback

sealed class RegisterResult {
    object Success : RegisterResult()
    data class Failure(val message: String, val responseCode: Int) : RegisterResult()
    data class Exception(val error: Throwable) : RegisterResult()
}
