package com.britezo.ovia.domain.network.update

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * The body of POST update / delete, put together property by property. Like the other
 * [Updatable]s (TimelineUpdate, ChildUpdate, UserDetails) it nests each value under its property
 * id, and timestamped values under the builder's time in yyyy-MM-dd HH:mm:ss, e.g.
 * {"data":{"315":{"2024-01-01 10:00:00":1}}} or {"data":{"1067":{"<time>":{"5":"x"}}}}.
 */
class UpdatableBuilder private constructor(private val data: JSONObject) : Updatable {

    override fun toJson(): String = JSONObject().put("data", data).toString()

    /**
     * All timestamped properties added to one builder share its time (now by default).
     */
    class Builder @JvmOverloads constructor(time: LocalDateTime = LocalDateTime.now()) {
        private val timestamp: String = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        private val data = JSONObject()

        /**
         * A property holding one key-value pair without a timestamp: {"<key>":{"<subKey>":value}}.
         */
        constructor(key: String, subKey: String, value: Any?) : this() {
            data.put(key, JSONObject().put(subKey, value))
        }

        /**
         * {"<key>":{"<time>":value}}. [isRemovable] is passed along by callers that may later
         * delete the value at that time; it does not change the body.
         */
        @JvmOverloads
        fun addBasicTimestampProperty(key: Any, value: Any?, isRemovable: Boolean = false): Builder {
            data.put(key.toString(), JSONObject().put(timestamp, value))
            return this
        }

        /**
         * {"<key>":{"<timestamp>":value}} with the caller's timestamp, e.g. deleting the value
         * stored at that time.
         */
        fun addBasicProperty(key: String, timestamp: String?, value: Any?): Builder {
            data.put(key, JSONObject().put(timestamp.toString(), value))
            return this
        }

        /**
         * {"<key>":{"<time>":{"<subKey>":value}}}, as TimelineUpdate sends property 1067.
         */
        fun addTimestampKeyValueProperty(
            key: String,
            subKey: String,
            value: Any?,
            isRemovable: Boolean
        ): Builder {
            data.put(key, JSONObject().put(timestamp, JSONObject().put(subKey, value)))
            return this
        }

        /**
         * {"<key>":{"<time>":{...the map...}}}.
         */
        fun addTimestampMappedProperty(
            key: String,
            timestampMappedValues: Map<String, Any?>,
            isRemovable: Boolean
        ): Builder {
            val values = JSONObject()
            timestampMappedValues.forEach { (k, v) -> values.put(k, v ?: JSONObject.NULL) }
            data.put(key, JSONObject().put(timestamp, values))
            return this
        }

        /**
         * {"<key>":[{...}, {...}]}, e.g. the push settings list under 206.
         */
        fun addListOfMappedProperty(key: String, values: List<Map<String, Any?>>): Builder {
            data.put(key, JSONArray(values.map { JSONObject(it) }))
            return this
        }

        /**
         * Callers pass true for the user's own properties; the body is the same either way.
         */
        @JvmOverloads
        fun build(isUserData: Boolean = false): UpdatableBuilder = UpdatableBuilder(JSONObject(data.toString()))
    }
}
