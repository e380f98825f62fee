/*
 * Renders the cover photo page that TimelineAdapter places after all child pages. It shows either
 * the locally stored avatar file, loaded through Coil, or an empty-state button. bindPhotoUrl
 * chooses between the two from the URL the adapter passes and from the TimelineScreen listener.
 * That listener also receives taps: the photo asks it to scroll to top and the empty button asks
 * it to refresh.
 */
package com.britezo.parenting.ui.timeline

import app.ui.accessibility.setAccessibilityLabel
import android.view.View
import android.widget.ImageView
import app.BaseApplication
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.button.MaterialButton
import com.britezo.parenting.R
import avatar.AvatarFileHandler
import java.io.File
import app.ui.viewholder.BaseViewHolder

internal class CoverPhotoViewHolder(
    itemView: View,
    private val coverPhotoListener: TimelineScreen
) : BaseViewHolder(itemView) {

    private val coverPhotoView: ImageView = itemView.findViewById(R.id.cover_photo)
    private val emptyPhotoButton: MaterialButton = itemView.findViewById(R.id.empty_photo)
    private val avatarFileHandler: AvatarFileHandler = BaseApplication.getInstance().avatarFileHandler

    init {
        coverPhotoView.setOnClickListener(this::onCoverPhotoClick)
        emptyPhotoButton.setOnClickListener(this::onEmptyPhotoClick)
    }

    private fun onCoverPhotoClick(view: View) {
        coverPhotoListener.onScrollToTop()
    }

    private fun onEmptyPhotoClick(view: View) {
        coverPhotoListener.onRefresh()
    }

    override fun bind(data: Any?) {
        // The cast throws unless data is a String or null.
        bindPhotoUrl(data as String?)
    }

    /**
     * Null URL: the avatar file's existence decides. Non-null URL while listener.isEmpty() is
     * true: an empty string shows the empty state, any other string shows the photo, and onLoaded
     * follows. Non-null URL while isEmpty() is false: nothing changes, so the views keep their
     * previous state.
     */
    fun bindPhotoUrl(coverPhotoUrl: String?) {
        if (coverPhotoUrl == null) {
            if (avatarFileHandler.fileExists()) {
                showCoverPhoto()
            } else {
                showEmptyState()
            }
        } else if (coverPhotoListener.isEmpty()) {
            if (coverPhotoUrl.isEmpty()) {
                showEmptyState()
            } else {
                showCoverPhoto()
            }
            coverPhotoListener.onLoaded()
        }
    }

    private fun showCoverPhoto() {
        // The URL never feeds this request; the image always comes from the avatar file,
        // re-wrapped from its absolute path.
        val photoFile = File(avatarFileHandler.getFile().absolutePath)

        val request = ImageRequest.Builder(coverPhotoView.context)
            .data(photoFile)
            .target(coverPhotoView).build()
        val imageLoader = Coil.imageLoader(coverPhotoView.context)
        imageLoader.enqueue(request)

        with(coverPhotoView) {
            visibility = View.VISIBLE
            contentDescription =
                resources.getString(R.string.family_photo_content_desc)
            val accessibilityLabel =
                resources.getString(R.string.more_actions_available)
            setAccessibilityLabel(accessibilityLabel)
        }
        emptyPhotoButton.visibility = View.GONE
    }

    private fun showEmptyState() {
        with(coverPhotoView) {
            // Clearing the bitmap drops a photo Coil may have loaded into this holder during an
            // earlier bind.
            setImageBitmap(null)
            visibility = View.GONE
        }
        with(emptyPhotoButton) {
            visibility = View.VISIBLE
            contentDescription =
                resources.getString(R.string.family_photo_empty_content_desc)
            val accessibilityLabel =
                coverPhotoView.resources.getString(R.string.upload_family_photo)
            setAccessibilityLabel(accessibilityLabel)
        }
    }
}
