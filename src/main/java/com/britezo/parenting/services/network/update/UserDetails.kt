/*
 * Serializes onboarding answers into a JSON string, wrapped under a "data" key. toJson starts from
 * the inherited buildDataJson object and adds an optional image path with a timestamp and an
 * optional status. It then writes the same unit code under four numeric keys, using imperial for
 * US users and metric otherwise. isEmpty combines these fields with the inherited emptiness check.
 */
package com.britezo.parenting.services.network.update

import com.britezo.ovia.data.network.DateJsonObject
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.activity.onboarding.OnboardingData
import com.britezo.ovia.utils.AppUtils
import com.britezo.parenting.application.ParentingApplication
import app.util.DateTimeUtils
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class UserDetails : OnboardingData() {
    private var email: String? = null
    private var password: CharArray? = null
    var imagePath: String? = null
    var status: Int? = null

    override fun toJson(): String {
        val details = JSONObject()
        try {
            val unit: Units = if (AppUtils.isUsUser(ParentingApplication.instance.settings)) {
                Units.IMPERIAL
            } else {
                Units.METRIC
            }
            val heightCode: Int = unit.value
            val obObject = buildDataJson()
            // The image entry is a nested object that maps the current time, formatted as
            // yyyy-MM-dd HH:mm:ss, to the path.
            if (!imagePath.isNullOrEmpty()) {
                obObject.put(
                    "212",
                    JSONObject().put(
                        DateTimeUtils.formatDateWithPattern(
                            Date(),
                            "yyyy-MM-dd HH:mm:ss"
                        ), imagePath
                    )
                )
            }
            status?.let {
                obObject.put("298", DateJsonObject(it, true))
            }
            obObject.put("290", DateJsonObject(heightCode))
            obObject.put("84", DateJsonObject(heightCode))
            obObject.put("39", DateJsonObject(heightCode))
            obObject.put("264", DateJsonObject(heightCode))
            details.put("data", obObject)
        } catch (e: JSONException) {
            Timber.d(e)
         }
        return details.toString()
    }

    /**
     * True when none of these details and none of the inherited onboarding data are set.
     */
    override fun isEmpty(): Boolean {
        // A password counts as unset when it is null or has zero length.
        return ((email.isNullOrEmpty() && (imagePath.isNullOrEmpty())) && (password == null ||
                (password != null && password!!.size == 0)) && status == null && super.isEmpty()
                )
    }
}
