/*
 * Builds a Health Connect OvulationTestRecord from one app MetaData entry, or returns null when
 * its code maps to no result.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.records.OvulationTestRecord
import androidx.health.connect.client.records.metadata.Metadata
import com.britezo.ovia.data.model.MetaData
import java.time.Instant
import java.time.ZoneOffset

fun toOvulationTestRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
): OvulationTestRecord? {
    // Several codes share a result: 5 and 6 both give high, and 3 and 7 both give inconclusive;
    // code 4, like any unlisted code, returns null.
    val result =
        when (metaData.value) {
            1 -> OvulationTestRecord.RESULT_POSITIVE.toInt()
            2 -> OvulationTestRecord.RESULT_NEGATIVE.toInt()
            5, 6 -> OvulationTestRecord.RESULT_HIGH.toInt()
            7, 3 -> OvulationTestRecord.RESULT_INCONCLUSIVE.toInt()
            4 -> null
            else -> null
        } ?: return null
    return OvulationTestRecord(
        time = instant,
        zoneOffset = offset,
        result = result,
        metadata = Metadata.unknownRecordingMethod(),
    )
}
