/*
 * Edits the temperature, height, weight and blood sugar units as a settings form backed by the
 * stored preferences. initialize reads the four units from config, builds a UnitsInputModel and
 * registers its four fields; refresh also notifies observers, and loadData is just refresh.
 * Because model is lateinit, initialize must run before anything formats or saves it. saveLocally
 * writes each field's current Units value back through its matching preference setter.
 */
package app.units

import app.AppPreferences
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.FormField

open class UnitsInputViewModel(
    repository: OviaRepository,
    private val config: AppPreferences
) : SettingsInputViewModel(repository) {

    override lateinit var model: UnitsInputModel

    override fun formatValue(key: String, value: Any?): String {
        // Throws if the value is not a Units, so every field this form formats must hold one.
        return (value as Units).value.toString()
    }

    fun refresh() {
        initialize()
        notifyModelChanged()
    }

    /** The form is built from preferences when the screen asks for its data. */
    override fun loadData() = refresh()

    open fun initialize() {
        val temperature = config.temperatureUnits
        val height = config.heightUnits
        val weight = config.weightUnits
        val bloodSugar: Units = config.bloodSugarUnits
        model = UnitsInputModel(temperature, height, weight, bloodSugar)
        model.setFields(listOf(model.temperatureInput, model.heightInput, model.weightInput, model.bloodSugarInput));
    }

    override fun saveLocally() {
        config.setTemperatureUnits(model.temperatureInput.value.value)
        config.setHeightMeasureUnits(model.heightInput.value.value)
        config.setWeightMeasureUnits(model.weightInput.value.value)
        config.setBloodSugarUnits(model.bloodSugarInput.value.value)
    }

    fun updateUnits(item: FormField<Units>, units: Units) = updateField(item, units)

    override fun formatWrapper(data: Any?): String {
        return (data as UnitDescriptor).label().toString();
    }
}
