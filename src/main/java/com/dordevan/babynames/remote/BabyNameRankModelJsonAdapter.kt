/*
 * Converts BabyNameRankModel to and from a JSON object with the keys "id", "description" and
 * "value", handing each field to an adapter taken from the Moshi instance at construction.
 * fromJson accepts the keys in any order and holds them in nullable locals. It builds the model
 * only after the object closes, so all three keys must be present and non-null. toJson always
 * writes the three keys in that fixed order.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BabyNameRankModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BabyNameRankModel>() {

    /**
     * selectName returns a key's index in this list, so the branches 0, 1 and 2 in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "description", "value")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val descriptionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")

    private val valueAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): BabyNameRankModel {
        var id: Int? = null
        var description: String? = null
        var value: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value; a repeated key
            // overwrites the earlier one, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null throws here at once, while an absent key is only caught when the
                // model is built after endObject.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> description =
                    descriptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)

                2 -> value = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
            }
        }
        reader.endObject()

        return BabyNameRankModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BabyNameRankModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("description")
        descriptionAdapter.toJson(writer, value_.description)

        writer.name("value")
        valueAdapter.toJson(writer, value_.value)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BabyNameRankModel)"
    }
}
