package com.dordevan.healthplan

import androidx.collection.c1_2
import com.dordevan.healthplan.data.model.InsurerForm

internal class FormSelector {

    lateinit var employerForms: c1_2<InsurerForm>
    lateinit var insurerForms: c1_2<InsurerForm>

    // Only returns a form when exactly one employer or insurer form is available
    fun findForm(): InsurerForm? =
        when (employerForms.q() + insurerForms.q()) {
            1 -> {
                // Employer forms take precedence; insurer forms are consulted only when the
                // employer lookup yields null.
                employerForms.f(employerForms.l(0)) ?: insurerForms.f(insurerForms.l(0))
            }
            else -> null
        }

    companion object
}
