/*
 * Stores bleeding amount, odor, clots and colors in four observable fields instead of the
 * inherited list, and routes any other value to the parent. An amount of NONE means no bleeding,
 * and then odor, clots and colors become optional. canSubmit checks completeness before the
 * parent's time checks and sets missingFieldsError, which getErrorText expands into the names of
 * the missing fields. fillNextEntry packs the fields into one map-valued MetaData, stores it
 * through the parent list and resets the fields.
 */
package com.dordevan.dlp.data.model

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.britezo.ovia.data.model.MetaData
import com.dordevan.dlp.ResourceIds
import com.dordevan.dlp.data.repository.VaginalBleedingAmount
import com.dordevan.dlp.data.repository.VaginalBleedingColor
import com.dordevan.dlp.data.repository.VaginalClots
import com.dordevan.dlp.data.repository.VaginalOdor
import phrase.PhraseBuilder as MessageBuilder
import times.TimeFormatter
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class PostpartumBleedingAndDischargeSectionUiModel(
    sectionId: Int,
    sectionDetails: SectionDetails,
    components: List<EntryOption>,
    initialValues: List<MetaData>
) : DefaultSectionUiModel(sectionId, sectionDetails, components, initialValues) {

    /**
     * Compose state lets screens reading these fields recompose when they change.
     */
    var amount: VaginalBleedingAmount? by mutableStateOf(null)
    var odor: VaginalOdor? by mutableStateOf(null)
    var clots: VaginalClots? by mutableStateOf(null)
    /**
     * upsert adds a color without checking for it first, so a color can appear twice, and remove
     * drops one occurrence.
     */
    private var colors: SnapshotStateList<VaginalBleedingColor> = mutableStateListOf()

    /**
     * A null amount counts as bleeding, because null is not NONE.
     */
    private fun hasBleeding() = amount != VaginalBleedingAmount.NONE

    override fun upsert(metaData: MetaData) {
        when (val value = metaData.metaDataValue) {
            is VaginalBleedingAmount -> amount = value
            is VaginalOdor -> odor = value
            is VaginalClots -> clots = value
            is VaginalBleedingColor -> colors.add(value)
            else -> super.upsert(metaData)
        }
    }

    /**
     * Unlike clearAll, this also resets the time to now. Neither touches the inherited entry list.
     */
    override fun clear() {
        sectionState.value = LocalTime.now()
        amount = null
        odor = null
        clots = null
        colors.clear()
    }

    override fun clearAll() {
        amount = null
        odor = null
        clots = null
        colors.clear()
    }

    override fun fillNextEntry(userId: String?, date: LocalDate): MetaData {
        // The non-null assertions throw unless the fields are filled, so the section must be
        // complete when this is called. For example, amount NONE yields a map holding only
        // "amount".
        val map = mutableMapOf<String, Any>("amount" to amount!!.value).apply {
            if (hasBleeding()) {
                put("odor", odor!!.value)
                put("clots", clots!!.value)
                put("color", colors.map { it.value })
            }
        }
        // Its map value matches none of the four field types, so upsert hands it to the parent
        // list. clear then resets the fields.
        return MetaData.create(
            594,
            metaDataValue = map,
            dateTime = date.atTime(sectionState.value)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
            sectionId = sectionId,
            note = userId,
            isSaved = true
        ).also { upsert(it) }
            .also { clear() }
    }

    override fun getErrorText(context: Context): String = sectionState.errorRes.let { resId ->
        if (resId == ResourceIds.missingFieldsError) {
            // Each pair holds a label and whether that field is missing. For example, with
            // bleeding, odor set, no clots and no colors, the clots and color labels are joined
            // with ", " into the "field" placeholder.
            mutableListOf(Pair(ResourceIds.amountField, amount?.value == null)).apply {
                if (hasBleeding()) {
                    add(Pair(ResourceIds.odorField, odor?.value == null))
                    add(Pair(ResourceIds.clotsField, clots?.value == null))
                    add(Pair(ResourceIds.colorField, colors.toList().isEmpty()))
                }
            }.filter { it.second }
                .joinToString(transform = { context.getString(it.first) })
                .let { field ->
                    MessageBuilder.from(context, resId)
                        .put("field", field)
                        .format()
                        .toString()
                }
        } else context.getString(resId)
    }

    /**
     * && binds tighter than ||, so this reads as (bleeding and any detail set) or amount set. With
     * a null amount, an odor alone still counts as a value.
     */
    override fun hasAnyValue(): Boolean = hasBleeding()
            && (odor != null || clots != null || colors.isNotEmpty())
            || amount != null

    /**
     * Unlike upsert and removeEntry, other values are not passed to the parent, so they never
     * match.
     */
    override fun matchesButton(button: ActionButton): Boolean = when (val value = button.metaData.metaDataValue) {
        is VaginalBleedingAmount -> amount == value
        is VaginalOdor -> odor == value
        is VaginalClots -> clots == value
        is VaginalBleedingColor -> colors.contains(value)
        else -> false
    }

    override fun removeEntry(metaData: MetaData) {
        when (val value = metaData.metaDataValue) {
            is VaginalBleedingAmount -> if (value == amount) amount = null
            is VaginalOdor -> if (value == odor) odor = null
            is VaginalClots -> if (value == clots) clots = null
            is VaginalBleedingColor -> colors.remove(value)
            else -> super.removeEntry(metaData)
        }
    }

    override fun canSubmit(date: LocalDate, currentTime: LocalTime): Boolean {
        // An empty section skips the completeness check and goes straight to the parent's time
        // checks.
        if (!isEmpty && !isComplete()) {
            sectionState.errorRes = ResourceIds.missingFieldsError
            return false
        }
        return super.canSubmit(date, currentTime)
    }

    override fun createSummaryString(context: Context): String {
        // A true isComplete means the time and amount are set, and also odor and clots when there
        // is bleeding, which the assertions below rely on.
        if (!isComplete()) return ""
        val time = sectionState.value!!
        val timeText = TimeFormatter.formatTime(context, time, true)

        val valuesString = mutableListOf(context.getString(amount!!.text)).apply {
            if (hasBleeding()) {
                add(context.getString(odor!!.text))
                add(context.getString(clots!!.text))
                add(colors.toList().joinToString(transform = { context.getString(it.text) }))
            }
        }.joinToString("; ", transform = { it })

        return "$timeText - $valuesString"
    }

    /**
     * A null amount fails. NONE needs only the time, and any other amount also needs odor, clots
     * and at least one color.
     */
    override fun isComplete(): Boolean {
        return sectionState.value != null && amount != null
                && !(hasBleeding() && (odor == null || clots == null || colors.isEmpty()))
    }
}
