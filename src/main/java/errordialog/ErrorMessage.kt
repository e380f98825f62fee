package errordialog

/**
 * What an error screen, dialog or empty-content view shows: a title, a message and the image of
 * the error's type (a drawable resource).
 */
interface ErrorMessage {
    val title: String

    val message: String

    val errorType: Int

    /** The image shown above the message; by default the drawable of [errorType]. */
    val imageUrl: Any?
        get() = errorType
}
