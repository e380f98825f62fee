/*
 * Event object that carries an optional display message for an image upload error.
 */
package com.britezo.parenting.ui.fragments.addentry.mvvm

import com.britezo.ovia.viewmodel.ViewModelEvent
import app.util.DisplayMessage

internal data class ImageUploadError(val value: DisplayMessage?) : ViewModelEvent
