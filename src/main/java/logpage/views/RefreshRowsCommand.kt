/*
 * Command whose execute only calls dismiss on its LogPageCallback.
 */
package logpage.views

import event.EditAction
import event.LogPageCallback

class RefreshRowsCommand(
    private val rowsManager: LogPageCallback
) : EditAction(-1, -1) {

    override fun execute() {
        rowsManager.dismiss()
    }
}
