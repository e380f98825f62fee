package com.britezo.ovia.data.network

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONObject

/**
 * One timestamped property value, {"<now, yyyy-MM-dd HH:mm:ss>": value}, as the Updatables nest
 * them under the property id. [isRemovable] is passed like UpdatableBuilder's and does not change
 * the JSON.
 */
class DateJsonObject @JvmOverloads constructor(value: Any?, isRemovable: Boolean = false) : JSONObject() {
    init {
        put(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), value)
    }
}
