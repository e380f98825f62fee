// Stand-in for the Apptentive (Alchemer) survey SDK's configuration class, which no registry
// serves. It only keeps the key, signature and flag it is given.
package apptentive.com.android.feedback

class ApptentiveConfiguration(
    val apptentiveKey: String,
    val apptentiveSignature: String
) {
    var shouldInheritAppTheme: Boolean = true
}
