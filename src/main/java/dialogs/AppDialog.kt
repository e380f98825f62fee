package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** Small app dialogs built from plain values. */
object AppDialog {

    /**
     * A titled list of labels; the listener gets the position of the tapped one. Nothing shows
     * without an activity.
     */
    @JvmStatic
    fun showMenu(activity: Activity?, labels: List<String>, listener: DialogInterface.OnClickListener, title: String) {
        if (activity == null) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(labels.toTypedArray(), listener)
            .show()
    }
}
