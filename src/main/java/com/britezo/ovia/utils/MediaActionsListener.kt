package com.britezo.ovia.utils

/**
 * What a screen does with the choice made in media.MediaActionsPicker: take a photo, pick one
 * from the gallery, or delete the current one.
 */
interface MediaActionsListener {
    fun launchCamera()

    fun launchGallery()

    fun onDeleteAvatar()
}
