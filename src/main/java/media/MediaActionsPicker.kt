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
 * onConfirm, the gallery to onError, view to onShow, delete to onDeleteAvatar (onCancel on the
 * screens that remove the photo there); backing out calls none, onDismiss follows the dialog. The
 * screen then runs MediaContentPicker itself.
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

    /** What a tap on the timeline's cover photo calls: camera, gallery, view or delete. */
    fun dismissPicker() = showChooser(true, true)

    private fun showChooser(withDelete: Boolean, withView: Boolean = false) {
        dialog?.dismiss()
        val items = mutableListOf(
            context.getString(R.string.take_photo) to callbacks::onConfirm,
            context.getString(R.string.pick_photo_from_gallery) to callbacks::onError,
        )
        if (withView) items.add(context.getString(R.string.view_image) to callbacks::onShow)
        if (withDelete) items.add(context.getString(R.string.delete_image) to callbacks::onDeleteAvatar)
        dialog = AlertDialog.Builder(context)
            .setItems(items.map { it.first }.toTypedArray()) { _, which -> items[which].second() }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener { callbacks.onDismiss() }
            .create()
            .also { it.show() }
    }
}
