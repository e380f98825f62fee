/*
 * Turns the push notification settings into an update request, leaving out excluded settings and
 * sending one map per remaining setting.
 */
package com.britezo.parenting.ui.settings

import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel
import convert.ValueConverter

class PushNotificationsSettingsViewModel(
    restService: OviaRestService
) : PushNotificationsViewModel(restService) {
    override fun buildUpdatable(): Updatable {
        val data = getSettings().filter {
            !it.isExcludedFromUpdate()
        }.map {
            buildMap<String, Any> {
                this["type"] = it.getType()
                // Type 1 settings send their setting value; every other type sends its enabled
                // state, which must hold a Boolean or the cast throws.
                this["value"] = if (it.getType() == 1) ValueConverter.toValue(getSettingValue(it)) else ValueConverter.toValue(
                    it.getEnabledState().value as Boolean
                )

                // child_id is added only for positive ids, so a setting with id 0 or less is sent
                // without one.
                if (it.getChildId() > 0) {
                    this["child_id"] = it.getChildId()
                }
            }
        }
        // All maps are sent as one list property under the key "206".
        return UpdatableBuilder.Builder()
            .addListOfMappedProperty("206", data)
            .build()
    }
}
