/*
 * Keeps the parenting unit choices for temperature, height, child weight and volume in step with
 * the AuthModel config. loadUnits copies the config values into a fresh ParentingUnitsModel, and
 * saveUnits writes the chosen values back to the config.
 */
package com.britezo.parenting.ui.settings.units

import S5.AuthModel
import Y6.ParentingUnitsModel
import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.units.UnitsViewModel

@StabilityInferred(parameters = 0)
class ParentingUnitsViewModel(
    repository: OviaRepository,
    private val unitsConfig: AuthModel
) : UnitsViewModel(repository, unitsConfig) {

    /**
     * The cast holds only once unitsModel is a ParentingUnitsModel, as loadUnits sets it.
     */
    private fun parentingUnitsModel(): ParentingUnitsModel = unitsModel as ParentingUnitsModel

    override fun loadUnits() {
        unitsConfig.apply {
            unitsModel = ParentingUnitsModel(
                temperatureUnits,
                heightUnits,
                childWeightUnits,
                volumeUnits
            )
        }

        val model = parentingUnitsModel()
        // Hands the four unit fields to the model's update in temperature, height, child weight,
        // volume order.
        model.update(
            listOf(model.temperature, model.height, model.childWeight, model.volume)
        )
    }

    override fun saveUnits() {
        unitsConfig.apply {
            // Each field value is cast to Units before its value is stored, so a field holding
            // anything else throws ClassCastException.
            setTemperatureUnits((parentingUnitsModel().temperature.value as Units).value)
            setHeightUnits((parentingUnitsModel().height.value as Units).value)
            setChildWeightUnits((parentingUnitsModel().childWeight.value as Units).value)
            setVolumeUnits((parentingUnitsModel().volume.value as Units).value)
        }
    }
}
