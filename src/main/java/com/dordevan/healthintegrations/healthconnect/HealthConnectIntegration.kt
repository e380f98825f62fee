/*
 * Pushes a list of stored entries into Health Connect. initiateWriteFlow stops early unless the
 * user has consented, the region is not restricted, the SDK is available and some permission is
 * granted. It then turns each entry whose pid resolves to a HealthConnectType with a granted write
 * permission into a Record through the per-type mapper functions. Records are split by whether
 * their metadata id has text, and sent at the end as one insert batch and one update batch.
 */
package com.dordevan.healthintegrations.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.Record
import com.britezo.ovia.data.model.MetaData
import app.widget.ContentLoader
import app.AppPreferences
import region.RegionRules
import dates.DateUtils2 as DateUtils
import utils.StringUtils
import java.time.Instant
import java.time.ZoneId

class HealthConnectIntegration : ContentLoader {

    /**
     * dynamicContent is used as the timestamp for any entry whose own timestamp is null.
     */
    override suspend fun initiateWriteFlow(
        context: Context,
        prefs: AppPreferences,
        list: List<MetaData>,
        dynamicContent: String
    ) {
        if (!prefs.isGoogleHealthConnectConsented() || RegionRules.isRestricted(prefs.getUserCountryCode())) {
            return
        }

        val status = HealthConnectClient.getSdkStatus(context)
        if (status != HealthConnectClient.SDK_AVAILABLE) {
            return
        }

        val healthConnectClient = HealthConnectClient.getOrCreate(context)
        val permissions = healthConnectClient.permissionController.getGrantedPermissions()

        if (permissions.isEmpty()) {
            return
        }

        val recordsToInsert = mutableListOf<Record>()
        val recordsToUpdate = mutableListOf<Record>()

        list.forEach { metaData ->
            val healthConnectType = HealthConnectType.fromPid(metaData.pid.toString())

            if (healthConnectType == null) {
                return@forEach
            }

            // Only write types the user granted write access for
            if (!permissions.contains(HealthPermission.getWritePermission(healthConnectType.recordType))) {
                return@forEach
            }

            // A full date-time is tried first, then a bare date read as that day's midnight, so a
            // date-only value lands at the start of its day.
            val timestamp = metaData.timestamp ?: dynamicContent
            val dateTime = DateUtils.parseDateTime(timestamp, "yyyy-MM-dd HH:mm:ss")
                ?: DateUtils.parseDate(timestamp, "yyyy-MM-dd").atStartOfDay()

            // The device's default zone supplies both the instant and the offset stored with the
            // record, so the same entry can map to different instants on devices set to different
            // zones.
            val zonedTime = dateTime.atZone(ZoneId.systemDefault())
            val instant = Instant.from(zonedTime)
            val offset = zonedTime.offset

            val record: Record? = when (healthConnectType) {
                HealthConnectType.BLOOD_PRESSURE ->
                    toBloodPressureRecord(metaData, instant, offset)
                HealthConnectType.WEIGHT ->
                    toWeightRecord(metaData, instant, offset, prefs.getWeightUnits())
                /**
                 * Sleep and steps produce no record here, so those entries are skipped even when
                 * write access is granted.
                 */
                HealthConnectType.SLEEP, HealthConnectType.STEPS -> null
                HealthConnectType.PERIOD -> mapPeriod(healthConnectClient, metaData, instant, offset, context.packageName)
                HealthConnectType.FLOW -> toMenstruationFlowRecord(metaData, instant, offset)
                HealthConnectType.SPOTTING -> toSpottingRecord(instant, offset)
                HealthConnectType.BBT -> toBasalBodyTemperatureRecord(metaData, instant, offset, prefs.getTemperatureUnits())
                HealthConnectType.BODY_TEMPERATURE -> toBodyTemperatureRecord(metaData, instant, offset, prefs.getTemperatureUnits())
                HealthConnectType.CERVICAL_FLUID ->  toCervicalMucusRecord(metaData, instant, offset)
                HealthConnectType.OVULATION_TEST -> toOvulationTestRecord(metaData, instant, offset)
                HealthConnectType.INTERCOURSE -> toSexualActivityRecord(metaData, instant, offset)
            }

            // Records whose metadata id passes StringUtils.hasText go to updates; mapPeriod reuses
            // an existing record's metadata, which routes merged periods here.
            record?.let {
                if (StringUtils.hasText(it.metadata.id)) {
                    recordsToUpdate.add(it)
                } else {
                    recordsToInsert.add(it)
                }
            }
        }

        // Inserts run before updates, one call each, and any exception from either call reaches
        // the caller.
        if (recordsToInsert.isNotEmpty()) {
            healthConnectClient.insertRecords(recordsToInsert)
        }
        if (recordsToUpdate.isNotEmpty()) {
            healthConnectClient.updateRecords(recordsToUpdate)
        }
    }

    companion object {
        /**
         * Collects read and write permissions for every HealthConnectType according to its
         * readData and writeData flags.
         */
        private val permissions = buildSet {
            HealthConnectType.entries.forEach {
                if (it.readData) {
                    add(HealthPermission.getReadPermission(it.recordType))
                }

                if (it.writeData) {
                    add(HealthPermission.getWritePermission(it.recordType))
                }
            }
        }
    }
}
