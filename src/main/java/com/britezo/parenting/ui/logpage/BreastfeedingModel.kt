package com.britezo.parenting.ui.logpage

import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * One stored breastfeeding entry: its length and the side used last (1 = left, 2 = right,
 * 3 = none). The server holds the length in seconds, with the side as data_pid2.
 */
class BreastfeedingModel(val durationMillis: Long, val lastUsed: Int?) {

    /**
     * The value sent to the server: the length in whole seconds.
     */
    val valueString: String?
        get() = TimeUnit.MILLISECONDS.toSeconds(durationMillis).toString()

    companion object {

        fun ofSeconds(seconds: Int, lastUsed: Int?): BreastfeedingModel =
            BreastfeedingModel(TimeUnit.SECONDS.toMillis(seconds.toLong()), lastUsed)

        /**
         * Reads what BreastfeedingLogModel.toJson writes: {"lastUsed":<side>,"value":<seconds>}.
         */
        fun parse(json: String): BreastfeedingModel {
            val value = JSONObject(json)
            return ofSeconds(value.optInt("value"), value.optInt("lastUsed", 3))
        }
    }
}
