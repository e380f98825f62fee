package dialogs

/**
 * Receives the number confirmed in a number entry dialog.
 */
fun interface NumberSetListener {
    fun onNumberSet(value: Int)
}
