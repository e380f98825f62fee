/*
 * Keeps the onboarding avatar area in one of two display states, an empty placeholder or a chosen
 * photo, and routes taps on it to a MediaActionsPicker dialog. bind must run first, because it
 * fills the lateinit fields that every other method reads. The dialog callbacks ask
 * MediaContentPicker for an existing image or a new photo. The returned path is loaded into the
 * avatar view and kept in its tag, and getCurrentImagePath reads it back from there.
 */
package com.britezo.parenting.ui.onboarding

import android.net.Uri
import android.view.View
import app.binding.AvatarBinding
import app.ui.accessibility.setAccessibilityLabel
import coil.Coil
import coil.request.ImageRequest
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.parenting.R
import java.io.File
import display.DisplayUtils
import media.MediaActionsPicker

/**
 * Shows the user's avatar during onboarding and lets the user pick an image
 * or take a photo for it.
 */
class AvatarPhotoPicker {
    /**
     * Set only by bind; reading it before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AvatarBinding
    private lateinit var mediaContentPicker: MediaContentPicker
    /**
     * Created at the end of bind, after the click listeners that use it are set; this works
     * because the listeners only read it when the view is tapped, which is after bind returns.
     */
    private lateinit var avatarActions: MediaActionsPicker


    private fun showPlaceholderAvatar() {
        val context = binding.root.context
        binding.avatarViewGroup.contentDescription =
            context.getString(R.string.add_your_photo_optional)
        binding.avatarViewGroup.setAccessibilityLabel(context.getString(R.string.upload_your_photo))
        binding.avatarPlaceholder.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the avatar's space in the layout while the placeholder
        // is shown.
        binding.avatar.visibility = View.INVISIBLE
        // Clearing the tag makes getCurrentImagePath return null, so a reset also drops any photo
        // chosen earlier.
        binding.avatar.tag = null
        binding.addYourPhoto.text = context.getString(R.string.add_your_photo_optional)
        binding.avatar.setImageDrawable(
            DisplayUtils.getDrawable(
                binding.avatar.context,
                R.drawable.ic_empty_photo_gray
            )
        )
    }

    private fun showPhotoActions() {
        val context = binding.root.context
        binding.avatarViewGroup.contentDescription = context.getString(R.string.your_photo)
        binding.avatarViewGroup.setAccessibilityLabel(context.getString(R.string.more_actions))
        binding.avatarPlaceholder.visibility = View.GONE
        binding.avatar.visibility = View.VISIBLE
        binding.addYourPhoto.text = context.getString(R.string.your_photo)
    }

    private fun showPhotoFile(imagePath: String) {
        // imagePath is a local file path, so it is turned into a file Uri for Coil.
        val uri = Uri.fromFile(File(imagePath))
        val avatarView = binding.avatar
        // enqueue loads the image asynchronously, so the tag and labels below are set before the
        // image appears.
        Coil.imageLoader(avatarView.context).enqueue(
            ImageRequest
                .Builder(avatarView.context)
                .data(uri)
                .target(avatarView)
                .build()
        )
        // The tag is the only record of the chosen path.
        binding.avatar.tag = imagePath
        showPhotoActions()
    }

    /**
     * Returns null before any photo is chosen, after a reset to the placeholder, or if the tag
     * holds something other than a String.
     */
    fun getCurrentImagePath(): String? = (binding.avatar.tag as? String)

    fun bind(binding: AvatarBinding, mediaContentPicker: MediaContentPicker) {
        this.binding = binding
        this.mediaContentPicker = mediaContentPicker
        // Every bind starts from the placeholder state, whatever the view showed before.
        showPlaceholderAvatar()
        binding.avatar.setOnClickListener { avatarActions.showPicker(11) }
        binding.avatarPlaceholder.setOnClickListener { avatarActions.showMoreActions() }
        avatarActions = MediaActionsPicker(
            binding.root.context,
            object : DialogCallbacks {
                override fun onError() {
                    // onError starts picking an existing image and onConfirm starts the camera;
                    // both hand the resulting path to showPhotoFile.
                    mediaContentPicker.pickImage { imgPath: String ->
                        showPhotoFile(
                            imgPath
                        )
                    }
                }

                override fun onConfirm() {
                    mediaContentPicker.takePhoto { imgPath: String ->
                        showPhotoFile(
                            imgPath
                        )
                    }
                }

                override fun onCancel() {
                    // Cancelling resets to the placeholder, which also clears any photo chosen
                    // earlier.
                    showPlaceholderAvatar()
                }

                override fun onNeutral() {
                }
            })
    }
}
