package com.britezo.parenting.ui.logpage

import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Cache entry for a Log Page structure, either parsed from a JSON string or built from a
 * duration in seconds.
 */
interface CacheEntry {
    val valueString: String?
    val durationMillis: Long
    val lastUsed: Int

    companion object {
        fun parse(valueString: String): CacheEntry {
            val obj = JSONObject(valueString)
            // A missing "lastUsed" falls back to 3.
            val lastUsed = obj.optInt("lastUsed", 3)

            // Throws if "value" is absent or is not a JSON object.
            val value = obj.get("value") as JSONObject
            // Missing "L" or "R" count as 0. For example, L=30 and R=90 give 120000 ms.
            val durationMillis =
                TimeUnit.SECONDS.toMillis(value.optLong("L"))
                    .plus(TimeUnit.SECONDS.toMillis(value.optLong("R")))

            return JsonCacheEntry(value.toString(), durationMillis, lastUsed)
        }

        fun ofSeconds(seconds: Int, lastUsed: Int): CacheEntry {
            val durationMillis = TimeUnit.SECONDS.toMillis(seconds.toLong())
            return SecondsCacheEntry(durationMillis, lastUsed)
        }

        /**
         * @property valueString raw value object
         * @property durationMillis extracted duration from Log Page structure struct: L + R attrs
         */
        private class JsonCacheEntry(
            override val valueString: String,
            override val durationMillis: Long,
            override val lastUsed: Int
        ) : CacheEntry
        private class SecondsCacheEntry(
            override val durationMillis: Long,
            override val lastUsed: Int
        ) : CacheEntry {
            /**
             * Entries built from seconds never carry a value string.
             */
            override val valueString: String? = null
        }
    }
}
