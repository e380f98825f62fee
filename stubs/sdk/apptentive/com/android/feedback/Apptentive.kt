// Stand-in for the Apptentive (Alchemer) survey SDK's apptentive.com.android.feedback.Apptentive,
// which no registry serves. Only the members the app calls; it does no real work and only keeps
// what it was given.
package apptentive.com.android.feedback

import android.app.Application

object Apptentive {

    private val customPersonData = mutableMapOf<String, Any?>()

    private var activityInfoCallback: ApptentiveActivityInfo? = null

    var configuration: ApptentiveConfiguration? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun register(
        application: Application,
        configuration: ApptentiveConfiguration,
        callback: ((RegisterResult) -> Unit)? = null
    ) {
        this.configuration = configuration
        callback?.invoke(RegisterResult.Success)
    }

    @JvmStatic
    fun addCustomPersonData(key: String, value: String) {
        customPersonData[key] = value
    }

    @JvmStatic
    fun removeCustomPersonData(key: String) {
        customPersonData.remove(key)
    }

    @JvmStatic
    fun getCustomPersonData(): Map<String, Any?> = customPersonData.toMap()

    @JvmStatic
    fun engage(event: String) {
    }

    @JvmStatic
    fun registerApptentiveActivityInfoCallback(apptentiveActivityInfo: ApptentiveActivityInfo) {
        activityInfoCallback = apptentiveActivityInfo
    }

    @JvmStatic
    fun unregisterApptentiveActivityInfoCallback() {
        activityInfoCallback = null
    }
}
