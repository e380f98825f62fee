/*
 * Models each supported birth control method as a subclass of one sealed type. The base holds
 * every field that any method can use, and each subclass leaves the fields it does not need as
 * null. Each subclass fixes its own method and sectionId codes, passes only its own fields to the
 * base constructor, and supplies a map of named validation lambdas plus a localized name read from
 * Resources. isValid runs those lambdas, and validatedData and toString produce output only when
 * all of them pass. The @Json names on the constructor match the keys that validatedData writes
 * and that the adapter reads.
 */
package com.dordevan.fentavia.model

import android.content.res.Resources
import androidx.annotation.Keep
import com.squareup.moshi.Json
import dates.durationFrom
import dates.startDateFrom
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONObject
import strings.BirthControlStrings
import dates.DateUtils2
import utils.formatLabel
import utils.isValidBrand
import utils.toInt

/**
 * Every field is read-only and set once through the base constructor. A null field counts as an
 * error only when a subclass has a check for that key that rejects it.
 */
@Keep
sealed class BirthControlMethod(
    val method: Int,
    val sectionId: Int,
    @Json(name = "start_date") val startDate: LocalDate?,
    val brand: String? = null,
    val duration: Int? = null,
    @Json(name = "active_pills") val activePills: Int? = null,
    @Json(name = "placebo_pills") val placeboPills: Int? = null,
    @Json(name = "patch_free") val patchFree: Boolean? = null,
    @Json(name = "patch_number") val patchNumber: Int? = null,
    @Json(name = "ring_free") val ringFree: Boolean? = null,
    @Json(name = "free_duration") val freeDuration: Int? = null,
) {

    /**
     * Takes a day number rather than a date. startDate is derived from startDay through
     * startDateFrom, and startDay itself is kept only as a constructor parameter that the duration
     * lambda captures.
     */
    class CombinedPill(
        startDay: Int?,
        brand: String?,
        activePills: Int?,
        placeboPills: Int?,
    ) : BirthControlMethod(
        method = 10,
        sectionId = 85,
        startDate = startDateFrom(startDay),
        brand = brand,
        activePills = activePills,
        placeboPills = placeboPills,
    ) {

        /**
         * The null test runs first, so DateUtils2.isValidDate is reached only with a non-null
         * date.
         */
        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        /**
         * Copies the nullable properties into locals so they can be smart cast. 21 active and 7
         * placebo pills pass, while 0 active pills, -1 placebo pills or either one missing fails.
         */
        private fun checkActivePills(): Boolean {
            val pills = activePills
            val placebo = placeboPills
            return pills != null && placebo != null && pills > 0 && placebo >= 0
        }

        /**
         * The minimum of 21 applies to the sum, so 21+0 and 24+4 pass but 14+6 fails.
         */
        private fun checkTotalPills(): Boolean {
            val pills = activePills
            val placebo = placeboPills
            return pills != null && placebo != null && pills + placebo >= 21
        }

        /**
         * Compares the captured constructor startDay, not startDate, with the total pill count.
         * With 21+7 pills, a start day of 28 passes and 29 fails, and a null start day always
         * fails.
         */
        private fun checkDuration(startDay: Int?): Boolean {
            val pills = activePills
            val placebo = placeboPills
            val start = startDay
            return pills != null && placebo != null && start != null && start <= (pills + placebo)
        }

        override fun getMethodName(res: Resources): String =
            res.getString(BirthControlStrings.COMBINED_PILL)

        /**
         * Each lambda runs again every time isValid is called. isValid reads only the values of
         * this map, so the keys serve as labels.
         */
        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "active_pills" to { checkActivePills() },
            "total_pills" to { checkTotalPills() },
            "duration" to { checkDuration(startDay) },
        )
    }

    /**
     * Takes the same inputs and applies the same four checks as CombinedPill. It differs only in
     * its method and section codes and in the string resource used for its name.
     */
    class ProgestinOnlyPill(
        startDay: Int?,
        brand: String?,
        activePills: Int?,
        placeboPills: Int?,
    ) : BirthControlMethod(
        method = 20,
        sectionId = 86,
        startDate = startDateFrom(startDay),
        brand = brand,
        activePills = activePills,
        placeboPills = placeboPills,
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        private fun checkActivePills(): Boolean {
            val pills = activePills
            val placebo = placeboPills
            return pills != null && placebo != null && pills > 0 && placebo >= 0
        }

        private fun checkTotalPills(): Boolean {
            val pills = activePills
            val placebo = placeboPills
            return pills != null && placebo != null && pills + placebo >= 21
        }

        private fun checkDuration(startDay: Int?): Boolean {
            val pills = activePills
            val placebo = placeboPills
            val start = startDay
            // As in CombinedPill, a null startDay makes this check fail, and with it isValid.
            return pills != null && placebo != null && start != null && start <= (pills + placebo)
        }

        override fun getMethodName(res: Resources): String =
            res.getString(BirthControlStrings.PROGESTIN_ONLY_PILL)

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "active_pills" to { checkActivePills() },
            "total_pills" to { checkTotalPills() },
            "duration" to { checkDuration(startDay) },
        )
    }

    /**
     * Has no placebo parameter, so placeboPills stays null in the base and the null filter drops
     * it from validatedData.
     */
    class ActivePillMethod(
        startDay: Int?,
        brand: String?,
        activePills: Int?,
    ) : BirthControlMethod(
        method = 30,
        sectionId = 84,
        startDate = startDateFrom(startDay),
        brand = brand,
        activePills = activePills,
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        /**
         * Only exactly 28 passes, so 21 or null fails.
         */
        private fun checkActivePills(): Boolean =
            this.activePills != null && this.activePills == 28

        override fun getMethodName(res: Resources): String =
            res.getString(BirthControlStrings.ACTIVE_PILL)

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "active_pills" to { checkActivePills() },
        )
    }

    /**
     * The caller does not supply a duration. It is derived from the same date through durationFrom
     * with 2L, so the date is the only input to both startDate and duration.
     */
    class Injection(
        date: LocalDate?,
        brand: String?,
    ) : BirthControlMethod(
        method = 40,
        sectionId = 83,
        startDate = date,
        brand = brand,
        duration = durationFrom(date, 2L),
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        /**
         * Requires a strictly positive derived duration, so zero or null fails.
         */
        private fun checkDuration(): Boolean =
            this.duration != null && this.duration > 0

        override fun getMethodName(res: Resources): String =
            formatLabel(res.getString(BirthControlStrings.INJECTION))

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "duration" to { checkDuration() },
        )
    }

    /**
     * isHormonal picks the codes: true gives method 60 and sectionId 87, and false gives 50 and
     * 79. The adapter reverses this by passing method == 60.
     */
    class Iud(
        date: LocalDate?,
        brand: String?,
        duration: Int?,
        isHormonal: Boolean,
    ) : BirthControlMethod(
        method = if (isHormonal) 60 else 50,
        sectionId = if (isHormonal) 87 else 79,
        startDate = date,
        brand = brand,
        duration = duration,
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        /**
         * 365 passes and 364 fails.
         */
        private fun checkDuration(): Boolean =
            duration != null && duration >= 365

        /**
         * Only this subclass validates brand; every other subclass passes its brand through
         * unchecked.
         */
        private fun checkBrand(): Boolean =
            brand.isValidBrand()

        override fun getMethodName(res: Resources): String =
            res.getString(BirthControlStrings.IUD)

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "duration" to { checkDuration() },
            "brand" to { checkBrand() },
        )
    }

    class Patch(
        date: LocalDate?,
        brand: String?,
        patchFree: Boolean?,
        patchNumber: Int?,
        freeDuration: Int?,
    ) : BirthControlMethod(
        method = 70,
        sectionId = 82,
        startDate = date,
        brand = brand,
        patchFree = patchFree,
        patchNumber = patchNumber,
        freeDuration = freeDuration,
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        private fun checkPatchFree(): Boolean =
            patchFree != null

        /**
         * The expected count depends on patchFree. When it is true the number must be exactly 0;
         * when it is false or null the number must be above 0. So patchFree true with 3 fails, and
         * false with 3 passes. A null patchFree still fails through checkPatchFree.
         */
        private fun checkPatchNumber(): Boolean {
            val number = patchNumber
            val isPatchFree = patchFree == true
            return number != null && (if (isPatchFree) number == 0 else number > 0)
        }

        /**
         * Zero is allowed, so 0 passes and -1 fails.
         */
        private fun checkFreeDuration(): Boolean =
            freeDuration != null && freeDuration >= 0

        override fun getMethodName(res: Resources): String =
            formatLabel(res.getString(BirthControlStrings.PATCH))

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "patch_free" to { checkPatchFree() },
            "patch_number" to { checkPatchNumber() },
            "free_duration" to { checkFreeDuration() },
        )
    }

    /**
     * Unlike Patch, no count is tied to the free flag, so only the presence of ringFree is
     * checked.
     */
    class Ring(
        date: LocalDate?,
        brand: String?,
        ringFree: Boolean?,
        freeDuration: Int?,
    ) : BirthControlMethod(
        method = 80,
        sectionId = 81,
        startDate = date,
        brand = brand,
        ringFree = ringFree,
        freeDuration = freeDuration,
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        private fun checkRingFree(): Boolean =
            ringFree != null

        private fun checkFreeDuration(): Boolean =
            freeDuration != null && freeDuration >= 0

        override fun getMethodName(res: Resources): String =
            formatLabel(res.getString(BirthControlStrings.RING))

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
            "ring_free" to { checkRingFree() },
            "free_duration" to { checkFreeDuration() },
        )
    }

    /**
     * Only the start date is checked, so a missing brand never stops this method from validating.
     */
    class Implant(
        date: LocalDate?,
        brand: String?,
    ) : BirthControlMethod(
        method = 90,
        sectionId = 80,
        startDate = date,
        brand = brand,
    ) {

        private fun checkStartDate(): Boolean =
            startDate != null && DateUtils2.isValidDate(startDate)

        override fun getMethodName(res: Resources): String =
            formatLabel(res.getString(BirthControlStrings.IMPLANT))

        override val validations: Map<String, () -> Boolean> = mapOf(
            "start_date" to { checkStartDate() },
        )
    }

    abstract val validations: Map<String, () -> Boolean>
    abstract fun getMethodName(res: Resources): String

    /**
     * Stops at the first failing check and re-runs the checks on every call. An empty map would
     * return true.
     */
    fun isValid(): Boolean {
        return validations.values.all { it() }
    }

    /**
     * Formats the date at midnight, appending 00:00:00 to the yyyy-MM-dd part. The adapter's
     * parseStartDate tries this pattern first.
     */
    private val startDateTime: String?
        get() = startDate?.atStartOfDay()?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /**
     * Rebuilt on every read. It is null unless isValid passes, so callers get either the filtered
     * map or nothing.
     */
    val validatedData: Map<String, Any>?
        get() = if (isValid()) {
            // Booleans pass through toInt before they enter the map, and brand is trimmed, so a
            // brand made only of spaces becomes blank and the filter below removes it.
            mapOf(
                "method" to method,
                "start_date" to startDateTime,
                "brand" to brand?.trim(),
                "duration" to duration,
                "active_pills" to activePills,
                "placebo_pills" to placeboPills,
                "patch_free" to patchFree?.toInt(),
                "patch_number" to patchNumber,
                "ring_free" to ringFree?.toInt(),
                "free_duration" to freeDuration,
            )
                // Drop missing values, negative numbers and blank strings
                .filter { (_, value) ->
                    value != null && (value !is Int || value >= 0) && (value !is String || !value.isBlank())
                }
                .mapValues { it.value as Any }
        } else {
            null
        }

    /**
     * Gives an empty string when validation fails. Otherwise it gives the filtered map as a JSON
     * object string built by org.json.
     */
    override fun toString(): String {
        return validatedData?.let { JSONObject(it).toString() }.orEmpty()
    }
}
