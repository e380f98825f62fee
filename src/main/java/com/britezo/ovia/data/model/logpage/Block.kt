package com.britezo.ovia.data.model.logpage

/**
 * One block of a log-page section as network.BlockDeserializer reads it: the property it stores
 * (data_pid), its type (1 title, 3 search, 4 summary, 5 buttons, 50 period, 256 timed text area,
 * ...), its rows (a list of row lists of the type's row kind), whether it is shown only on a
 * button's selection (conditional_display) and its validation.
 */
class Block<T : RowItem>(
    val rows: List<List<T>>,
    val blockType: Int,
    val dataPid: Int,
    val conditionalDisplay: Int,
    val blockId: Int,
    val validation: BlockValidation?,
    val timed: Boolean,
) {
    val blockRows: List<List<T>>
        get() = rows

    fun isConditional(): Boolean = conditionalDisplay != 0
}
