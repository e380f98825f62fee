package app.units

import app.resources.StringRes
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
            StringRes.temperature_units_title,
            StringRes.temperature_units_first_option,
            StringRes.temperature_units_second_option,
            StringRes.temperature_units_first_option_detail,
            StringRes.temperature_units_second_option_detail
        )
    )
    val heightInput = FormField(height,
        data = UnitDescriptor(
            40,
            StringRes.height_units_title,
            StringRes.height_units_first_option,
            StringRes.height_units_second_option,
            StringRes.height_units_first_option_detail,
            StringRes.height_units_second_option_detail
        )
    )
    val weightInput = FormField(weight, data = UnitDescriptor(
        264,
        StringRes.weight_units_title,
        StringRes.weight_units_first_option,
        StringRes.weight_units_second_option,
        StringRes.weight_units_first_option_detail,
        StringRes.weight_units_second_option_detail
    ))
    val bloodSugarInput = FormField(bloodSugar,
        data = UnitDescriptor(
            292,
            StringRes.blood_sugar_units_title,
            StringRes.blood_sugar_units_first_option,
            StringRes.blood_sugar_units_second_option,
            StringRes.blood_sugar_units_first_option_detail,
            StringRes.blood_sugar_units_second_option_detail
        )
    )
}
