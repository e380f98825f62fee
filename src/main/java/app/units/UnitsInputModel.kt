package app.units

import app.resources.StringRes2
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModel
import com.britezo.ovia.viewmodel.FormField

/**
 * weight and bloodSugar default to UNDEFINED, so callers passing only temperature and height get
 * undefined selections for those two.
 */
open class UnitsInputModel(temperature: Units, height: Units, weight: Units = Units.UNDEFINED, bloodSugar: Units = Units.UNDEFINED) : SettingsInputModel() {

    /**
     * Each field carries a UnitDescriptor with a title, two option labels and two detail texts;
     * formatWrapper in the view model reads its label back. Temperature, height and weight are stored
     * under 84, 40 and 264, the properties the settings sync (SettingsService) reads them from.
     */
    val temperatureInput = FormField(temperature,
        data = UnitDescriptor(
            84,
            StringRes2.temperature_units_title,
            StringRes2.temperature_units_first_option,
            StringRes2.temperature_units_second_option,
            StringRes2.temperature_units_first_option_detail,
            StringRes2.temperature_units_second_option_detail
        )
    )
    val heightInput = FormField(height,
        data = UnitDescriptor(
            40,
            StringRes2.height_units_title,
            StringRes2.height_units_first_option,
            StringRes2.height_units_second_option,
            StringRes2.height_units_first_option_detail,
            StringRes2.height_units_second_option_detail
        )
    )
    val weightInput = FormField(weight, data = UnitDescriptor(
        264,
        StringRes2.weight_units_title,
        StringRes2.weight_units_first_option,
        StringRes2.weight_units_second_option,
        StringRes2.weight_units_first_option_detail,
        StringRes2.weight_units_second_option_detail
    ))
    val bloodSugarInput = FormField(bloodSugar,
        data = UnitDescriptor(
            292,
            StringRes2.blood_sugar_units_title,
            StringRes2.blood_sugar_units_first_option,
            StringRes2.blood_sugar_units_second_option,
            StringRes2.blood_sugar_units_first_option_detail,
            StringRes2.blood_sugar_units_second_option_detail
        )
    )
}
