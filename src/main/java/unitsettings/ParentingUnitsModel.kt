package unitsettings

import app.units.UnitDescriptor
import app.units.UnitsInputModel
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.viewmodel.FormField
import com.britezo.parenting.R

/**
 * Adds child weight and volume inputs to the base temperature and height inputs, stored under 39
 * and 292, the properties the settings sync (SettingsService) reads them from.
 */
internal class ParentingUnitsModel(
    temperature: Units,
    height: Units,
    childWeight: Units,
    volume: Units,
) : UnitsInputModel(temperature, height) {

    val childWeightModel: FormField<Units> = FormField(
        childWeight,
        data =
        UnitDescriptor(
            39,
            R.string.child_weight,
            R.string.lb,
            R.string.kg,
            R.string.pounds,
            R.string.kilograms
        )
    )
    val volumeModel = FormField(
        volume,
        data =
            UnitDescriptor(
                292,
                R.string.volume,
                R.string.fl_oz,
                R.string.ml,
                R.string.fluid_ounces,
                R.string.milliliters
            )
    )
}
