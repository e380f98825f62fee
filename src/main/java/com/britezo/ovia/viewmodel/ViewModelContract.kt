package com.britezo.ovia.viewmodel

/** Marks what a view model hands its screen to render, such as a dialog's content. */
interface ViewModelContract
