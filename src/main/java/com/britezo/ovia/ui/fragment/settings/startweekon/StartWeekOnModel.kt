package com.britezo.ovia.ui.fragment.settings.startweekon

import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.viewmodel.FormField

/** The start-week-on form: one field holding the chosen day. */
class StartWeekOnModel(startWeekOn: StartWeekOn) {
    val formField: FormField<StartWeekOn> = FormField(startWeekOn)
}

/** The day chosen in the field (the screen holds the field as FormField<*>). */
fun FormField<*>.selected(): Any? = value
