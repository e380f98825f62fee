/*
 * Builds a Health Connect SexualActivityRecord from one app MetaData entry, or returns null when
 * its code gives no protection status.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.records.SexualActivityRecord
import androidx.health.connect.client.records.metadata.Metadata
import com.britezo.ovia.data.model.MetaData
import java.time.Instant
import java.time.ZoneOffset

fun toSexualActivityRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
): SexualActivityRecord? {
    // Only 3 (protected) and 2 (unprotected) produce a record; 0, 4 and every other code return
    // null rather than a record with no status.
    val protectionUsed =
        when (metaData.value) {
            3 -> SexualActivityRecord.PROTECTION_USED_PROTECTED
            2 -> SexualActivityRecord.PROTECTION_USED_UNPROTECTED
            0, 4 -> null
            else -> null
        } ?: return null
    return SexualActivityRecord(
        time = instant,
        zoneOffset = offset,
        protectionUsed = protectionUsed,
        metadata = Metadata.unknownRecordingMethod(),
    )
}
