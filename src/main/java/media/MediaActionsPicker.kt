package media

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.MediaActionsListener
import com.britezo.parenting.R

/**
 * The chooser shown when a photo is tapped: "Take photo" and "Pick photo from gallery", plus
 * "Delete image" when there is a photo already. The choice goes to the callbacks: the camera to
 * onConfirm, the gallery to onError, delete to onDeleteAvatar, and backing out to onCancel; onShow
 * and onDismiss follow the dialog. The screen then runs MediaContentPicker itself.
 */
class MediaActionsPicker(
    private val context: Context,
    private val callbacks: DialogCallbacks,
) {
    constructor(context: Context, listener: MediaActionsListener) : this(
        context,
        object : DialogCallbacks {
            override fun onConfirm() = listener.launchCamera()

            override fun onError() = listener.launchGallery()

            override fun onDeleteAvatar() = listener.onDeleteAvatar()

            override fun onCancel() {}
        }
    )

    private var dialog: Dialog? = null

    /** The chooser for a screen with no photo yet: camera or gallery. */
    fun show() = showChooser(false)

    fun showPicker() = show()

    fun showMoreActions() = show()

    fun pickPhoto() = show()

    fun showAddPhotoActions() = show()

    fun showAddPhotoOptions() = show()

    /** The chooser for a screen with a photo: camera, gallery or delete. */
    fun showWithPhotoOptions() = showChooser(true)

    /** The request code callers pass is not needed: the choice comes back through the callbacks. */
    fun showPicker(requestCode: Int) = showWithPhotoOptions()

    fun showPhotoActions(requestCode: Int) = showWithPhotoOptions()

    fun showEditPhotoActions(requestCode: Int) = showWithPhotoOptions()

    fun showEditPhotoOptions(requestCode: Int) = showWithPhotoOptions()

    fun dismissPicker() {
        dialog?.dismiss()
        dialog = null
    }

    private fun showChooser(withDelete: Boolean) {
        dismissPicker()
        val items = mutableListOf(
            context.getString(R.string.take_photo),
            context.getString(R.string.pick_photo_from_gallery),
        )
        if (withDelete) items.add(context.getString(R.string.delete_image))
        dialog = AlertDialog.Builder(context)
            .setItems(items.toTypedArray()) { _, which ->
                when (which) {
                    0 -> callbacks.onConfirm()
                    1 -> callbacks.onError()
                    else -> callbacks.onDeleteAvatar()
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> callbacks.onCancel() }
            .setOnCancelListener { callbacks.onCancel() }
            .setOnDismissListener { callbacks.onDismiss() }
            .create()
            .also {
                it.setOnShowListener { callbacks.onShow() }
                it.show()
            }
    }
}
