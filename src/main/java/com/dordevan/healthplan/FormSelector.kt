package com.dordevan.healthplan

import androidx.collection.SparseArrayCompat
import com.dordevan.healthplan.data.model.InsurerForm

internal class FormSelector {

    lateinit var employerForms: SparseArrayCompat<InsurerForm>
    lateinit var insurerForms: SparseArrayCompat<InsurerForm>

    // Only returns a form when exactly one employer or insurer form is available
    fun findForm(): InsurerForm? =
        when (employerForms.size() + insurerForms.size()) {
            1 -> {
                // Employer forms take precedence; insurer forms are consulted only when the
                // employer lookup yields null.
                employerForms.get(employerForms.keyAt(0)) ?: insurerForms.get(insurerForms.keyAt(0))
            }
            else -> null
        }

    companion object
}
