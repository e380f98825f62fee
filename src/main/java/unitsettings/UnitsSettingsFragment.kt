/*
 * Gives the shared units screen a ParentingUnitsViewModel built from the app's rest service and
 * settings.
 */
package unitsettings

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.BaseApplication
import app.units.UnitsFragment
import com.britezo.ovia.network.OviaRepository

class UnitsSettingsFragment : UnitsFragment() {
    override fun initViewModel() {
        val app = BaseApplication.getInstance()
        val factory = viewModelFactory {
            initializer { ParentingUnitsViewModel(OviaRepository(app.restService), app.settings) }
        }
        // ViewModelProvider scopes the instance to this fragment, so the factory runs only when
        // none exists yet.
        viewModel = ViewModelProvider(this, factory).get(ParentingUnitsViewModel::class.java)
    }
}
