package com.britezo.ovia.viewmodel

/**
 * What a view model asks its screen to show as a dialog. Screens check for the variant they
 * expect and cast the payload; the payload is readable as dialog, type, content or
 * componentContract, the names different screens use. Some screens import it as DialogState or
 * ProfileDialogState.
 */
sealed class ChildProfileDialogState {

    /** A state that carries the dialog to show. */
    abstract class WithDialog(val dialog: Any?) : ChildProfileDialogState() {
        val type: Any?
            get() = dialog
        val content: Any?
            get() = dialog
        val componentContract: Any?
            get() = dialog
        val action: Any?
            get() = dialog
    }

    class Show(dialog: Any?) : WithDialog(dialog)

    class Showing(dialog: Any?) : WithDialog(dialog)

    class ShowingDialogState(dialog: Any?) : WithDialog(dialog)

    class Shown(dialog: Any?) : WithDialog(dialog)

    class ShowDialog(dialog: Any?) : WithDialog(dialog)

    class ShowContent(dialog: Any?) : WithDialog(dialog)

    class Visible(dialog: Any?) : WithDialog(dialog)

    class Content(dialog: Any?) : WithDialog(dialog)

    class Event(dialog: Any?) : WithDialog(dialog)

    class Loading(dialog: Any?) : WithDialog(dialog)

    /** A failed request; screens show the general error message. */
    class Error(dialog: Any? = null) : WithDialog(dialog)
}
