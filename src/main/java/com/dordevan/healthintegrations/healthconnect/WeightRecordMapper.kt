/*
 * Builds a Health Connect WeightRecord from one app MetaData entry, reading an Int or Double value
 * and returning null when it is absent, of another type, or not positive.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.records.metadata.Metadata
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.model.enums.units.Units
import java.time.Instant
import java.time.ZoneOffset

fun toWeightRecord(
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
    userUnits: Units,
): WeightRecord? {
    val value = (metaData.value as? Double ?: (metaData.value as? Int)?.toDouble()) ?: return null
    if (value <= 0.0) return null
    val mass =
        if (userUnits == Units.METRIC) {
            Mass.kilograms(value)
        } else {
            Mass.pounds(value)
        }
    return WeightRecord(
        time = instant,
        zoneOffset = offset,
        weight = mass,
        metadata = Metadata.unknownRecordingMethod(),
    )
}
