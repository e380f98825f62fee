package com.britezo.ovia.data.model

/**
 * One logged value of a numbered property: pid, its sub-property (field), the value and the date
 * and time it is logged for, with the log-page section and block it came from.
 * The kind of entry decides which existing entry a new one replaces: ExactMetaData matches pid
 * and field, FixedMetaData pid and dateTime, PlainMetaData pid only.
 */
sealed class MetaData(
    val pid: Int,
    val field: Int,
    val metaDataValue: Any?,
    val optionId: Int,
    val dateTime: String?,
    val sectionId: Int,
    val blockId: Int,
    var summaryString: String?,
    val isSelected: Boolean,
    val incompleteTimedEntry: Boolean,
    val note: String?,
    val isSaved: Boolean,
) {
    val subPid: Int
        get() = this.field

    val value: Any?
        get() = metaDataValue

    val timestamp: String?
        get() = dateTime

    /** Whether the entry has a text to show in its section's summary. */
    fun hasSummary(): Boolean = !summaryString.isNullOrEmpty()

    /** A copy of this entry, of the same kind. */
    fun duplicate(): MetaData = withDateTime(dateTime)

    /** A copy of this entry logged for dateTime. */
    fun withDateTime(dateTime: String?): MetaData = create(
        pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString,
        isSelected, incompleteTimedEntry, note, isSaved
    )

    companion object {
        /**
         * An entry with a field is exact; one without a field but with a date and time is fixed;
         * any other is plain.
         */
        @JvmStatic
        fun create(
            pid: Int,
            field: Int = 0,
            metaDataValue: Any? = null,
            optionId: Int = 0,
            dateTime: String? = null,
            sectionId: Int = 0,
            blockId: Int = 0,
            summaryString: String? = null,
            isSelected: Boolean = false,
            incompleteTimedEntry: Boolean = false,
            note: String? = null,
            isSaved: Boolean = false,
        ): MetaData = when {
            field > 0 -> ExactMetaData(
                pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString,
                isSelected, incompleteTimedEntry, note, isSaved
            )
            dateTime != null -> FixedMetaData(
                pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString,
                isSelected, incompleteTimedEntry, note, isSaved
            )
            else -> PlainMetaData(
                pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString,
                isSelected, incompleteTimedEntry, note, isSaved
            )
        }
    }
}

/** An entry matched by pid and field. */
class ExactMetaData(
    pid: Int, field: Int, metaDataValue: Any?, optionId: Int, dateTime: String?, sectionId: Int,
    blockId: Int, summaryString: String?, isSelected: Boolean, incompleteTimedEntry: Boolean,
    note: String?, isSaved: Boolean,
) : MetaData(
    pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString, isSelected,
    incompleteTimedEntry, note, isSaved
)

/** An entry matched by pid and dateTime. */
class FixedMetaData(
    pid: Int, field: Int, metaDataValue: Any?, optionId: Int, dateTime: String?, sectionId: Int,
    blockId: Int, summaryString: String?, isSelected: Boolean, incompleteTimedEntry: Boolean,
    note: String?, isSaved: Boolean,
) : MetaData(
    pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString, isSelected,
    incompleteTimedEntry, note, isSaved
)

/** An entry matched by pid only. */
class PlainMetaData(
    pid: Int, field: Int, metaDataValue: Any?, optionId: Int, dateTime: String?, sectionId: Int,
    blockId: Int, summaryString: String?, isSelected: Boolean, incompleteTimedEntry: Boolean,
    note: String?, isSaved: Boolean,
) : MetaData(
    pid, field, metaDataValue, optionId, dateTime, sectionId, blockId, summaryString, isSelected,
    incompleteTimedEntry, note, isSaved
)
