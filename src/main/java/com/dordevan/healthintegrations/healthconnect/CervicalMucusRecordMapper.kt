/*
 * Builds a Health Connect CervicalMucusRecord from one app MetaData entry, or returns null when
 * its code has no matching appearance.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.records.CervicalMucusRecord
import androidx.health.connect.client.records.metadata.Metadata
import com.britezo.ovia.data.model.MetaData
import java.time.Instant
import java.time.ZoneOffset

fun toCervicalMucusRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
): CervicalMucusRecord? {
    val appValue = metaData.value
    // Codes 1 to 4 give dry, watery, creamy and egg white in that order; any other code, such as
    // 0, returns null and no record is built.
    val appearance =
        when (appValue) {
            1 -> CervicalMucusRecord.APPEARANCE_DRY
            2 -> CervicalMucusRecord.APPEARANCE_WATERY
            3 -> CervicalMucusRecord.APPEARANCE_CREAMY
            4 -> CervicalMucusRecord.APPEARANCE_EGG_WHITE
            else -> null
        } ?: return null
    return CervicalMucusRecord(
        time = instant,
        zoneOffset = offset,
        appearance = appearance,
        metadata = Metadata.unknownRecordingMethod(),
    )
}
