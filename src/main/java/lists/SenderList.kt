package lists

/**
 * The string ids of the errors the last send found, for the start-conversation error summary. Each
 * send gives a new list, so the summary is brought into view again even when the errors repeat.
 */
class SenderList(errors: List<Int>) : List<Int> by errors
