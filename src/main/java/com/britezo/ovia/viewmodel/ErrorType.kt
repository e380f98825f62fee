package com.britezo.ovia.viewmodel

/** Marks the kinds of failure a view model reports with its error state. */
interface ErrorType
