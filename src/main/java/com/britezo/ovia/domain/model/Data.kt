package com.britezo.ovia.domain.model

import com.squareup.moshi.Json

/**
 * One value of a numbered property as the server sends it (GET latest_value/<ids>): the value's
 * type and subtype, the value itself, its timestamp and, for per-child values, the child's id.
 * subtype and subtype2 arrive as numbers or as strings; title may be any JSON value. A log-page
 * value of a section with a summary block also comes with its summary line (summary).
 */
open class Data @JvmOverloads constructor(
    @JvmField var type: Int = 0,
    @Json(name = "subtype") private val _subtype: Any? = null,
    @Json(name = "subtype2") private val _subtype2: Any? = null,
    @JvmField var subtype3: Int = 0,
    @JvmField var value: Any? = null,
    @JvmField var datetime: String = "",
    @JvmField var text: String? = null,
    @JvmField var category: String? = null,
    @JvmField var image: String? = null,
    @JvmField var timestamp: String? = null,
    @JvmField var id: Int = 0,
    @JvmField var name: String? = null,
    @Json(name = "title") private val _title: Any? = null,
    @JvmField var url: String? = null,
    @Json(name = "child_id") private val _childId: Int? = -1,
    @JvmField var summary: String? = null,
) {
    val subtype: Int
        get() = toInt(_subtype)

    val subtype2: Int
        get() = toInt(_subtype2)

    val title: String
        get() = _title?.toString() ?: ""

    /**
     * -1 when the value belongs to the user rather than to a child.
     */
    val childId: Int
        get() = _childId ?: -1

    val intValue: Int
        get() = toInt(value)

    /** The value as a decimal number (0.0 when it is missing or not a number). */
    val doubleValue: Double
        get() = when (val v = value) {
            is Number -> v.toDouble()
            is String -> v.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }

    /**
     * Whole numbers read as integers ("3", not "3.0"); a missing value reads as "".
     */
    val stringValue: String
        get() {
            val v = value
            return when {
                v == null -> ""
                v is Double && v == Math.floor(v) && !v.isInfinite() -> v.toLong().toString()
                else -> v.toString()
            }
        }

    val booleanValue: Boolean
        get() = when (val v = value) {
            is Boolean -> v
            is Number -> v.toInt() == 1
            is String -> v == "1" || v.equals("true", ignoreCase = true)
            else -> false
        }

    private fun toInt(v: Any?): Int = when (v) {
        is Number -> v.toInt()
        is String -> v.toIntOrNull() ?: v.toDoubleOrNull()?.toInt() ?: 0
        is Boolean -> if (v) 1 else 0
        else -> 0
    }
}
