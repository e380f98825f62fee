package com.britezo.ovia.viewmodel

/** Marks what a view model's content state tells its screen to show. */
interface ViewModelEvent
