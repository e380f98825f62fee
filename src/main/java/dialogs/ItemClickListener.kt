package dialogs

/**
 * A date picker request: the date to open at (epoch milliseconds) and what to do with the picked
 * one.
 */
class ItemClickListener(val currentDate: Long, val onDateSelected: (Long) -> Unit)
