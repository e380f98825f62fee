/*
 * Describes a bottle feeding as an amount and an integer type, written to and read from a small
 * JSON object with amount and type keys.
 */
package calvito

import org.json.JSONObject

interface BottleFeedingModel {

    val amount: Float

    val type2: Int

    fun toJsonString(): String {
        // Writes the same keys that fromJson reads, so a round trip keeps both amount and type.
        return "{\"amount\":$amount, \"type\":$type2}"
    }

    companion object Factory {

        fun fromJson(valueString: String): BottleFeedingModel {
            val obj = JSONObject(valueString)
            // A missing amount reads as 0, and a missing type reads as 3.
            val dataValue = obj.optDouble("amount", 0.0).toFloat()
            val dataPid2 = obj.optInt("type", 3)
            return ParsedBottleFeedingModel(dataValue, dataPid2)
        }

        fun create(amount: Float, type: Int): BottleFeedingModel {
            return CreatedBottleFeedingModel(amount, type)
        }

        class ParsedBottleFeedingModel internal constructor(override val amount: Float,
                                                            override val type2: Int) :
            BottleFeedingModel

        class CreatedBottleFeedingModel internal constructor(override val amount: Float, override val type2: Int) :
                BottleFeedingModel
    }
}
