/*
 * Turns one app MetaData reading into a Health Connect basal or body temperature record. Both
 * functions take the same steps: they read the value as a Double, return null for a missing or
 * non-positive reading, then pick Celsius or Fahrenheit from the user's Units setting.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.units.Temperature
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.model.enums.units.Units
import androidx.health.connect.client.records.BasalBodyTemperatureRecord as BasalBodyTemperatureEntry
import androidx.health.connect.client.records.BodyTemperatureRecord as BodyTemperatureEntry
import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset

fun toBasalBodyTemperatureRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
    userUnits: Units,
): BasalBodyTemperatureEntry? {
    // Stored values may be either Double or Int.
    val value = (metaData.value as? Double ?: (metaData.value as? Int)?.toDouble()) ?: return null
    if (value <= 0.0) return null
    val temperature =
        if (userUnits == Units.METRIC) {
            Temperature.celsius(value)
        } else {
            Temperature.fahrenheit(value)
        }
    return BasalBodyTemperatureEntry(
        time = instant,
        zoneOffset = offset,
        temperature = temperature,
        metadata = Metadata.unknownRecordingMethod(),
    )
}

fun toBodyTemperatureRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
    userUnits: Units,
): BodyTemperatureEntry? {
    // This parses the value as the basal variant does: an Int such as 37 becomes 37.0, and any
    // other type returns null.
    val value = (metaData.value as? Double ?: (metaData.value as? Int)?.toDouble()) ?: return null
    if (value <= 0.0) return null
    val temperature =
        if (userUnits == Units.METRIC) {
            Temperature.celsius(value)
        } else {
            Temperature.fahrenheit(value)
        }
    return BodyTemperatureEntry(
        time = instant,
        zoneOffset = offset,
        temperature = temperature,
        metadata = Metadata.unknownRecordingMethod(),
    )
}
