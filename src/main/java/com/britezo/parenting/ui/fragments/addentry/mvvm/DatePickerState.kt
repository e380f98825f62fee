package com.britezo.parenting.ui.fragments.addentry.mvvm

import dialogs.ItemClickListener

/** Dialog state asking the add entry screen to show a date picker for the request in data. */
class DatePickerState(val data: ItemClickListener)
