/*
 * Holds insurance info and replaces a null argument with a new default. insurerForm asks
 * FormSelector on every read, and hasError is true while error is not null.
 */
package insurance.forms

import com.dordevan.healthplan.FormSelector
import com.dordevan.healthplan.data.model.InsurerForm
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.InsuranceInfo

class InsuranceFormState(
    info: InsuranceInfo? = InsuranceInfo()
) {
    val info = info ?: InsuranceInfo()
    val benefits: MutableList<Any> = ArrayList()
    val documents: MutableList<Any> = ArrayList()
    internal val form = FormSelector()

    val insurerForm: InsurerForm?
        get() = form.findForm()
    var error: RestError? = null
    fun hasError(): Boolean {
        return error != null
    }
    val notes: MutableList<Any> = ArrayList()

    companion object
}
