/*
 * Maps menstrual entries to Health Connect records: flow levels, spotting and period days.
 * mapPeriod reads this app's period records around the entry's day and widens the first one found
 * so it also covers that day, keeping its metadata so the caller sends it as an update. With no
 * record found it returns a new period spanning just that day.
 */
package com.dordevan.healthintegrations.healthconnect

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.IntermenstrualBleedingRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.records.metadata.Metadata
import com.britezo.ovia.data.model.MetaData
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/**
 * Values 1, 2 and 3 map to light, medium and heavy flow; any other value, including null or a
 * non-Int, becomes unknown.
 */
fun toMenstruationFlowRecord(metaData: MetaData, instant: Instant, offset: ZoneOffset) = MenstruationFlowRecord(
    flow = when (metaData.value) {
        1 -> MenstruationFlowRecord.FLOW_LIGHT
        2 -> MenstruationFlowRecord.FLOW_MEDIUM
        3 -> MenstruationFlowRecord.FLOW_HEAVY
        else -> MenstruationFlowRecord.FLOW_UNKNOWN
    },
    time = instant,
    zoneOffset = offset,
    metadata = Metadata.unknownRecordingMethod()
)

suspend fun mapPeriod(
    healthConnectClient: HealthConnectClient,
    metaData: MetaData,
    instant: Instant,
    offset: ZoneOffset,
    packageName: String
): MenstruationPeriodRecord? {
    // Only a value of 1 yields a period record; every other value returns null, so nothing is
    // written for it.
    return when (metaData.value) {
        1 -> {
            // The day is taken in the entry's own offset, so its bounds run from local midnight to
            // the last nanosecond of that local day.
            val day = java.time.LocalDate.ofInstant(instant, offset)
            var dayStartTime: Instant = day.atStartOfDay().toInstant(offset)
            var dayEndTime: Instant = day.atTime(LocalTime.MAX).toInstant(offset)

            val startTime = dayStartTime.minus(1, ChronoUnit.DAYS)
            // The search window runs from the previous day's midnight to one minute past the end
            // of the following day, so a record ending the day before or starting the day after is
            // also found.
            val endTime = dayEndTime.plus(1, ChronoUnit.DAYS).plusSeconds(60)

            // Read this app's existing records from a day before to a day after
            val timeFilter = TimeRangeFilter.between(startTime, endTime)
            val request = ReadRecordsRequest(
                recordType = MenstruationPeriodRecord::class,
                timeRangeFilter = timeFilter,
                dataOriginFilter = setOf(DataOrigin(packageName))
            )
            val readResponse = healthConnectClient.readRecords(request)

            val dayStartTimeZoneOffset: ZoneOffset?
            val dayEndTimeZoneOffset: ZoneOffset?

            val menstruationPeriodRecord = if (readResponse.records.isNotEmpty()) {
                // Only the first record returned is widened; any further records in the window are
                // left unchanged.
                val existingRecord = readResponse.records.first()

                // Whether record starts earlier or ends later than current record
                if (existingRecord.startTime.isBefore(dayStartTime)) {
                    dayStartTime = existingRecord.startTime
                    dayStartTimeZoneOffset = existingRecord.startZoneOffset
                } else {
                    dayStartTimeZoneOffset = null
                }

                if (existingRecord.endTime.isAfter(dayEndTime)) {
                    dayEndTime = existingRecord.endTime
                    dayEndTimeZoneOffset = existingRecord.endZoneOffset
                } else {
                    dayEndTimeZoneOffset = null
                }

                // Update existing record with either earlier start time or later end time
                MenstruationPeriodRecord(
                    startTime = dayStartTime,
                    startZoneOffset = dayStartTimeZoneOffset,
                    endTime = dayEndTime,
                    endZoneOffset = dayEndTimeZoneOffset,
                    metadata = existingRecord.metadata
                )
            } else {
                // Create new record
                MenstruationPeriodRecord(
                    startTime = dayStartTime,
                    startZoneOffset = null,
                    endTime = dayEndTime,
                    endZoneOffset = null,
                    metadata = Metadata.unknownRecordingMethod()
                )
            }

            menstruationPeriodRecord
        }
        else -> null
    }
}

/**
 * Spotting takes no value from the entry; only its time and offset are recorded.
 */
fun toSpottingRecord(instant: Instant, offset: ZoneOffset) = IntermenstrualBleedingRecord(
    time = instant,
    zoneOffset = offset,
    metadata = Metadata.unknownRecordingMethod()
)
