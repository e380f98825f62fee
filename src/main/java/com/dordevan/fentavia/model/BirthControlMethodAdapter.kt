/*
 * Reads a BirthControlMethod from JSON with Moshi. It collects every known field into local
 * nullable variables and picks the subclass from the numeric method code only after the whole
 * object has been read. Unreadable numbers and booleans become null instead of failing, unknown
 * keys are skipped and logged, and the date accepts either a full timestamp or a bare date. Any
 * error, including a missing or unknown method, is rethrown as a JsonDataException that wraps the
 * cause.
 */
package com.dordevan.fentavia.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDate
import java.time.format.DateTimeParseException
import timber.log.Timber
import dates.DateUtils2

class BirthControlMethodAdapter : JsonAdapter<BirthControlMethod>() {
    private companion object

    // Returns null when the value can't be read as a boolean
    private fun JsonReader.readNullableBoolean(): Boolean? = try {
        nextBoolean()
    } catch (e: Exception) {
        // skipValue consumes the bad value so the reader moves on to the next name. Without it,
        // the loop would try to read that value as a name.
        skipValue()
        null
    }

    // Returns null when the value can't be read as an int
    private fun JsonReader.readNullableInt(): Int? = try {
        nextInt()
    } catch (e: Exception) {
        skipValue()
        null
    }

    /**
     * Tries the timestamp pattern that validatedData writes, then a bare date. A string that
     * matches neither gives null instead of throwing.
     */
    private fun parseStartDate(value: String): LocalDate? =
        try {
            DateUtils2.parse(value, "yyyy-MM-dd HH:mm:ss")
        } catch (e: DateTimeParseException) {
            try {
                DateUtils2.parse(value, "yyyy-MM-dd")
            } catch (ignored: DateTimeParseException) {
                null
            }
        }

    @FromJson
    override fun fromJson(reader: JsonReader): BirthControlMethod {
        return try {
            var method: Int? = null
            var startDate: LocalDate? = null
            var brand: String? = null
            var duration: Int? = null
            var activePills: Int? = null
            var placeboPills: Int? = null
            var patchFree: Boolean? = null
            var patchNumber: Int? = null
            var ringFree: Boolean? = null
            var freeDuration: Int? = null

            reader.beginObject()
            while (reader.hasNext()) {
                // Keys may come in any order or be missing, and a repeated key keeps its last
                // value.
                when (val name = reader.nextName()) {
                    "method" -> method = reader.readNullableInt()
                    "start_date" -> startDate = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<LocalDate>() else parseStartDate(reader.nextString())
                    "brand" -> brand = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()
                    "duration" -> duration = reader.readNullableInt()
                    "active_pills" -> activePills = reader.readNullableInt()
                    "placebo_pills" -> placeboPills = reader.readNullableInt()
                    "patch_free" -> patchFree = reader.readNullableBoolean()
                    "patch_number" -> patchNumber = reader.readNullableInt()
                    "ring_free" -> ringFree = reader.readNullableBoolean()
                    "free_duration" -> freeDuration = reader.readNullableInt()
                    else -> {
                        // Skipping the value keeps the reader aligned after a key this adapter
                        // does not handle.
                        reader.skipValue()
                        Timber.Forest.tag("BirthControlMethodAdapter").d("Skipped unknown field: $name")
                    }
                }
            }
            reader.endObject()

            // The subclass is chosen only after the object is fully read, since method may come
            // after the fields it governs.
            when (method ?: throw JsonDataException("Missing 'method' field")) {
                // The pill types are built with a null start day, so the start_date read from the
                // JSON is not passed to them.
                10 -> CombinedPill(null, brand, activePills, placeboPills)
                20 -> ProgestinOnlyPill(null, brand, activePills, placeboPills)
                30 -> ActivePillMethod(null, brand, activePills)
                40 -> Injection(startDate, brand)
                // Both IUD codes share one constructor. method == 60 sets isHormonal, so the
                // subclass recomputes the same code.
                50, 60 -> Iud(startDate, brand, duration, method == 60)
                else ->
                    return when (method) {
                        70 -> Patch(startDate, brand, patchFree, patchNumber, freeDuration)
                        80 -> Ring(startDate, brand, ringFree, freeDuration)
                        90 -> Implant(startDate, brand)
                        else -> throw JsonDataException("Unknown birth control method: $method")
                    }
            }
        } catch (e: Exception) {
            // Also wraps the JsonDataExceptions thrown above, so their message gains this prefix
            // and the original becomes the cause.
            throw JsonDataException("Error parsing BirthControlMethod: ${e.message}", e)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: BirthControlMethod?) {
        throw UnsupportedOperationException("Not implemented")
    }
}
