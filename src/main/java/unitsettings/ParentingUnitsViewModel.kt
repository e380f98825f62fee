/*
 * Loads the four unit preferences into a ParentingUnitsModel, registers its inputs, and writes the
 * chosen units back to AppPreferences when saving.
 */
package unitsettings

import app.AppPreferences
import app.units.UnitsInputViewModel
import com.britezo.ovia.network.OviaRepository

class ParentingUnitsViewModel(
    repository: OviaRepository,
    private val config: AppPreferences
) : UnitsInputViewModel(repository, config) {
    /**
     * Casts model on every read, so it works only after initialize has assigned a
     * ParentingUnitsModel.
     */
    private val parentingUnits: ParentingUnitsModel
        get() = model as ParentingUnitsModel

    override fun initialize() {
        val temperature = config.temperatureUnits
        val height = config.heightUnits
        val childWeight = config.childWeightUnits
        val volume = config.volumeUnits

        val unitsModel =
            ParentingUnitsModel(temperature, height, childWeight, volume)
        // Assigning first lets the parentingUnits cast on the next line succeed.
        model = unitsModel

        val parentingModel = parentingUnits
        parentingModel.setInputs(listOf(
            parentingModel.temperatureInput,
            parentingModel.heightInput,
            parentingModel.childWeightModel,
            parentingModel.volumeModel,
        ))
    }

    /**
     * Each selected value is saved under its own preference, with no comparison against the stored
     * value first.
     */
    override fun saveLocally() {
        config.setTemperatureUnits(parentingUnits.temperatureInput.selectedValue.value)
        config.setHeightMeasureUnits(parentingUnits.heightInput.selectedValue.value)
        config.setChildWeightUnits(parentingUnits.childWeightModel.selectedValue.value)
        config.setVolumeMeasureUnits(parentingUnits.volumeModel.selectedValue.value)
    }
}
