package unitsettings

import androidx.lifecycle.ViewModelProvider
import app.units.UnitsFragment

class UnitsSettingsFragment : UnitsFragment() {
    override fun initViewModel() {
        // Scoped to this fragment, so the same view model survives its configuration changes.
        viewModel = ViewModelProvider(this).get(ParentingUnitsViewModel::class.java)
    }
}
