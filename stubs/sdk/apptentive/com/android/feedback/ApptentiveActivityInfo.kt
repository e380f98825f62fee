// Stand-in for the Apptentive (Alchemer) survey SDK's activity-info callback, which no registry
// serves.
package apptentive.com.android.feedback

import android.app.Activity

interface ApptentiveActivityInfo {
    fun getApptentiveActivityInfo(): Activity?
}
