/*
 * Turns a stored blood pressure entry into a Health Connect BloodPressureRecord. It returns null,
 * and logs the problem, when the value is not a map holding integer systolic and diastolic
 * readings.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.units.Pressure
import androidx.health.connect.client.records.metadata.Metadata
import com.britezo.ovia.data.model.MetaData
import logging.Logger
import java.time.Instant
import java.time.ZoneOffset

fun toBloodPressureRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset
): BloodPressureRecord? {
    // Both readings must be Int in the map; a Double such as 120.0 or a String fails the cast and
    // yields null.
    val systolic = ((metaData.value as? Map<*, *>)?.get("systolic") as? Int)?.toDouble()
    val diastolic = ((metaData.value as? Map<*, *>)?.get("diastolic") as? Int)?.toDouble()

    if (systolic == null || diastolic == null) {
        Logger.log("HealthConnectTag", "Blood pressure data format issue")
        return null
    }

    return BloodPressureRecord(
        time = instant,
        zoneOffset = offset,
        systolic = Pressure.millimetersOfMercury(systolic),
        diastolic = Pressure.millimetersOfMercury(diastolic),
        metadata = Metadata.unknownRecordingMethod()
    )
}
