/*
 * In-memory string map that stores booleans as text; a put overwrites the old value, and a missing
 * key reads as false or as an empty string.
 */
package interstitial

class KeyValueStore {
    private val values: MutableMap<String, String> = LinkedHashMap()
    fun putBoolean(key: String, value: Boolean) {
        values[key] = value.toString()
    }

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun getBoolean(key: String): Boolean {
        // parseBoolean ignores letter case, and any text other than "true" reads as false.
        return java.lang.Boolean.parseBoolean(values.getOrDefault(key, "false"))
    }

    fun getString(key: String): String {
        return values.getOrDefault(key, "")
    }
}
