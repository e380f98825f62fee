package com.dordevan.healthplan.composable

import androidx.compose.runtime.Composable
import com.britezo.ovia.viewmodel.FormField

/** The compliance switch closing stage two: the terms switch on the given field. */
@Composable
fun ComplianceField(field: FormField<*>, onFieldChange: (FormField<*>, Any) -> Unit) {
    TermsSwitch(field, onFieldChange)
}
