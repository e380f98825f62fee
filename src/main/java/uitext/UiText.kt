package uitext

import app.util.DisplayMessage

/** Text for the user that is resolved with a Context when shown: the app's DisplayMessage. */
typealias UiText = DisplayMessage

fun String.asUiText(): UiText = DisplayMessage.ofText(this)
