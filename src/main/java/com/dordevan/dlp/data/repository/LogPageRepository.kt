package com.dordevan.dlp.data.repository

import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.LogPageDataUpdate
import com.britezo.ovia.data.model.logpage.RowItem
import com.britezo.ovia.data.model.logpage.Section
import com.britezo.ovia.data.model.logpage.ValuableRowItem
import com.dordevan.dlp.data.model.ButtonType
import com.britezo.ovia.network.BlockDeserializer
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import com.dordevan.dlp.LogPageData
import com.britezo.ovia.domain.model.OviaActor
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import yb.ButtonGroup
import yb.LogButton
import yb.LogSection
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Loads the daily log page of a date and saves it, for the log page's child
 * (ParentingPreferences.logPageChildId): the page's sections are data_by_type/244 of the date, their
 * entries the child's stored values of the sections' properties on that date; a save sends the
 * entries not saved yet as one LogPageDataUpdate.
 */
class LogPageRepository(
    private val restService: ParentingRestService,
    private val preferences: ParentingPreferences,
) {
    suspend fun getLogPage(date: LocalDate): LogPageData {
        val childId = preferences.logPageChildId
        val sections = parseSections(restService.getDataByType(childId, LOG_PAGE_TYPE, date.toString()))
        val pids = sections.flatMap { section -> section.blocks.map { it.dataPid } }.filter { it > 0 }.distinct()
        val values = if (pids.isEmpty()) emptyList() else restService.getLogPageData(childId, pids.joinToString(","))
        return LogPageData(date, sections.map { section ->
            val entries = values.flatMap { response ->
                val block = section.blocks.firstOrNull { it.dataPid == response.property }
                if (block == null) {
                    emptyList()
                } else {
                    response.data.filter { it.datetime.startsWith(date.toString()) }.map { data ->
                        MetaData.create(
                            pid = response.property,
                            field = if (data.subtype != 0) data.subtype else data.type,
                            // Whole numbers as Int, as the buttons' values (ValuableRowItem) are.
                            metaDataValue = data.value.let { if (it is Double && it == Math.rint(it)) it.toInt() else it },
                            dateTime = data.datetime,
                            sectionId = section.id,
                            blockId = block.blockId,
                            isSaved = true,
                        )
                    }
                }
            }
            // A buttons block (type 5): each row of buttons a group, each button logging its value.
            val groups = section.blocks.filter { it.blockType == 5 }.flatMap { block ->
                block.rows.map { row ->
                    ButtonGroup(ButtonType.SIMPLE, (row as List<*>).filterIsInstance<RowItem>().map { item ->
                        LogButton(LabelText(item.primaryText.orEmpty()), MetaData.create(block.dataPid,
                            metaDataValue = (item as? ValuableRowItem)?.dataValue, sectionId = section.id, blockId = block.blockId))
                    })
                }
            }
            LogSection(section.id, LabelText(section.title.orEmpty()), entries, groups)
        })
    }

    /** Saves the page's entries as logged at time. */
    suspend fun saveLogPage(page: LogPageData, time: LocalDateTime): LogPageSaveResult {
        val entries = page.sections.flatMap { section -> section.entries.filter { !it.isSaved } }
        if (entries.isEmpty()) {
            return LogPageSaveResult(true)
        }
        val timestamp = time.format(TIMESTAMP)
        val update = LogPageDataUpdate(entries.map { entry ->
            JSONObject()
                .put("data_pid", entry.pid)
                .put("data_pid2", entry.field)
                .put("data_value", entry.value ?: JSONObject.NULL)
                .put("datetime", entry.dateTime ?: timestamp)
                .put("block_id", entry.blockId)
                .put("section_id", entry.sectionId)
        })
        val status = restService.updateChildData(preferences.logPageChildId, update)
        val redirect = status.propertiesStatus.firstNotNullOfOrNull { it.redirect }
        return LogPageSaveResult(
            status.isSuccess,
            redirect?.let { OviaActor(it.actorType, it.actorName) },
            entries.mapTo(HashSet()) { it.sectionId },
        )
    }

    /** The sections of a data_by_type answer: a list, or {"sections": [...]}. */
    private fun parseSections(structure: Any?): List<Section> {
        if (structure == null) {
            return emptyList()
        }
        val gson = GsonBuilder()
            .registerTypeAdapter(Block::class.java, BlockDeserializer<RowItem>())
            .create()
        val list = if (structure is Map<*, *> && structure.containsKey("sections")) structure["sections"] else structure
        val type = object : TypeToken<List<Section>>() {}.type
        return gson.fromJson<List<Section>>(gson.toJsonTree(list), type) ?: emptyList()
    }

    private companion object {
        /** The data type of the daily log page's structure. */
        const val LOG_PAGE_TYPE = "244"
        val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}

/**
 * The outcome of a save: whether it succeeded, the screen the server asks to open next (if any)
 * and the ids of the sections whose entries changed.
 */
class LogPageSaveResult(
    val isSuccessful: Boolean,
    val actor: OviaActor? = null,
    val sectionsChanged: HashSet<Int> = HashSet(),
)
