package yb

import com.britezo.ovia.data.model.MetaData
import com.dordevan.dlp.data.repository.LabelText

/** A section whose entries are looked up by pid and sub-pid when an input is edited. */
open class LogEntrySection(
    sectionId: Int,
    name: LabelText,
    initialEntries: List<MetaData> = emptyList(),
) : LogSection(sectionId, name, initialEntries) {

    fun findEntry(pid: Int, subPid: Int): MetaData? =
        entries.firstOrNull { it.pid == pid && it.subPid == subPid }
}
