package calvito

import org.json.JSONObject

interface CalviToModel {

    val amount: Float

    val type2: Int

    fun toJsonString(): String {
        // Keys match those read by fromJson, so this output parses back to the same amount and
        // type.
        return "{\"amount\":$amount, \"type\":$type2}"
    }

    companion object Factory {

        fun fromJson(valueString: String): CalviToModel {
            val obj = JSONObject(valueString)
            // A missing "amount" reads as 0 and a missing "type" as 3.
            val dataValue = obj.optDouble("amount", 0.0).toFloat()
            val dataPid2 = obj.optInt("type", 3)
            return ParsedCalviToModel(dataValue, dataPid2)
        }

        fun create(amount: Float, type: Int): CalviToModel {
            return CreatedCalviToModel(amount, type)
        }

        class ParsedCalviToModel internal constructor(override val amount: Float,
                                                            override val type2: Int) :
            CalviToModel

        class CreatedCalviToModel internal constructor(override val amount: Float, override val type2: Int) :
                CalviToModel
    }
}
