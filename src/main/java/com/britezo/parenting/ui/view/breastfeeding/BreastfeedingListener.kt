package com.britezo.parenting.ui.view.breastfeeding

import androidx.fragment.app.DialogFragment

/**
 * The host of a breastfeeding view: shows its messages and its dialogs.
 */
interface BreastfeedingListener {

    fun showMessage(message: String)

    fun showDialog(dialog: DialogFragment, tag: String)

    fun onError(message: String) = showMessage(message)
}
