/*
 * Turns the inherited notification settings into one list-valued update: header rows are skipped
 * and every other setting becomes a small map, all sent under a single property.
 */
package com.britezo.parenting.ui.settings

import convert.ValueConverter
import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel

@StabilityInferred(parameters = 1)
class ParentingPushNotificationsViewModel(restService: OviaRestService) :
    PushNotificationsViewModel(restService) {
    override fun buildUpdatable(): Updatable {
        val settings = notificationSettings()

        val filteredToggles = buildList {
            settings.filter { !it.isHeader }.forEach {
                // Type 1 settings take their value from resolveValue instead of the enabled
                // toggle; child_id is added only when childId is positive, so a zero or negative
                // id sends no child key.
                add(mapOf(
                    "type" to it.type,
                    "value" to if (it.type == 1) ValueConverter.toApiValue(resolveValue(it)) else ValueConverter.toApiValue(it.enabled.value)
                ).run { if (it.childId > 0) this + ("child_id" to it.childId) else this })
            }
        }

        return UpdatableBuilder.Builder()
            .addListOfMappedProperty("206", filteredToggles)
            .build()
    }
}
