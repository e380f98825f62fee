/*
 * Turns a JSON log-page block into a Block, reading its header fields directly and choosing a Gson
 * row type from the block type. deserialize reads the scalar fields and remaps the timed text area
 * case. It then picks a TypeToken for the nested rows array and passes the rows to parseRows and
 * the optional validation object to the same deserialization context before building the Block.
 */
package com.britezo.ovia.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.BlockValidation
import com.britezo.ovia.data.model.logpage.ButtonRowItem
import com.britezo.ovia.data.model.logpage.ImageRowItem
import com.britezo.ovia.data.model.logpage.IncludeSummaryRowItem
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.data.model.logpage.MeterRowItem
import com.britezo.ovia.data.model.logpage.PeriodItem
import com.britezo.ovia.data.model.logpage.RowItem
import com.britezo.ovia.data.model.logpage.SummaryItem
import com.britezo.ovia.data.model.logpage.TextAreaRowItem
import com.britezo.ovia.data.model.logpage.search.SearchRowItem
import java.lang.reflect.Type
import com.google.gson.reflect.TypeToken

class BlockDeserializer<T : RowItem> : JsonDeserializer<Block<T>> {
    @Suppress("UNCHECKED")
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Block<T> {
        val jsonObject = json.asJsonObject
        // block_id and block_type are read without a null check, so both keys must be present in
        // the object.
        val blockId = jsonObject["block_id"].asInt
        // A missing timed key yields null, and null == true is false, so an absent key means
        // untimed.
        val timed = jsonObject["timed"]?.asBoolean == true

        // A timed editable text area (12) is handled as its own block type (256)
        val blockType = jsonObject["block_type"].asInt.let {
            // For example, block_type 12 with timed true becomes 256, while 12 with timed false or
            // absent stays 12; both still map to InputRowItem rows below.
            if (it == 12 && timed) {
                256
            } else {
                it
            }
        }

        // An absent data_pid or conditional_display defaults to 0.
        val dataPid = jsonObject["data_pid"]?.asInt ?: 0
        val conditionalDisplay = jsonObject["conditional_display"]?.asInt ?: 0

        val rowsJsonElement = jsonObject["rows"]

        // Rows are a list of lists, and the element class chosen here decides which RowItem
        // subclass Gson builds; any block type not listed falls back to plain RowItem.
        val rowsType = when (blockType) {
            1,
            2 -> object :
                TypeToken<List<List<RowItem>>>() {}

            3 -> object : TypeToken<List<List<SearchRowItem>>>() {}
            4 -> object : TypeToken<List<List<SummaryItem>>>() {}
            5 -> object : TypeToken<List<List<ButtonRowItem>>>() {}
            6,
            12,
            53,
            57,
            256 -> object :
                TypeToken<List<List<InputRowItem>>>() {}

            7 -> object :
                TypeToken<List<List<TextAreaRowItem>>>() {}

            8 -> object :
                TypeToken<List<List<ImageRowItem>>>() {}

            9,
            56 -> object :
                TypeToken<List<List<IncludeSummaryRowItem>>>() {}

            10 -> object :
                TypeToken<List<List<MeterRowItem>>>() {}

            50 -> object :
                TypeToken<List<List<PeriodItem>>>() {}

            else -> object : TypeToken<List<List<RowItem>>>() {}
        }

        // validation is optional and stays null when the key is absent.
        val validation = jsonObject["validation"]?.let {
            context.deserialize<BlockValidation>(
                it,
                object : TypeToken<BlockValidation>() {}.type
            )
        }

        // rows must exist in the JSON, because a missing key throws at the !! before the Block is
        // built.
        return Block<T>(
            rows = parseRows(rowsType, context, rowsJsonElement!!),
            blockType = blockType,
            dataPid = dataPid,
            conditionalDisplay = conditionalDisplay,
            blockId = blockId,
            validation = validation,
            timed = timed,
        )
    }

    /**
     * Returns the list typed as the caller's P without checking that the elements match; the real
     * element class comes only from the TypeToken chosen in deserialize.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <P : RowItem> parseRows(
        type: TypeToken<*>,
        context: JsonDeserializationContext,
        json: JsonElement
    ): List<List<P>> {
        return context.deserialize<List<List<P>>>(
            json,
            type.type
        )
    }
}
