/*
 * Maps BabyNameSwipe to a JSON object, reading and writing its nameId under the key "name_id" and
 * its vote under "vote". Reading takes the keys in any order, skips unknown ones and requires both
 * to be present and non-null; writing always emits both.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BabyNameSwipeJsonAdapter(moshi: Moshi) : JsonAdapter<BabyNameSwipe>() {

  /**
   * The order sets the branch numbers below: "name_id" is 0 and "vote" is 1.
   */
  private val options = JsonReader.Options.of("name_id", "vote")

  private val nameIdAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "nameId")

  private val voteAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "vote")

  override fun fromJson(reader: JsonReader): BabyNameSwipe {
    var nameId: Int? = null
    var vote: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        JsonReader.Options.NAME_UNMATCHED -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Both the property name and the JSON key are passed so the error names each.
          nameId = nameIdAdapter.fromJson(reader) 
                   ?: throw Util.unexpectedNull("nameId", "name_id", reader)
        }
        1 -> {
          vote = voteAdapter.fromJson(reader) 
                 ?: throw Util.unexpectedNull("vote", "vote", reader)
        }
      }
    }
    // For example, an object holding only "vote" ends here with nameId still null and throws
    // missingProperty for "name_id".
    return reader.endObject().let {
      BabyNameSwipe(
          nameId = nameId ?: throw Util.missingProperty("nameId", "name_id", reader),
          vote = vote ?: throw Util.missingProperty("vote", "vote", reader),
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BabyNameSwipe?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("name_id")
    nameIdAdapter.toJson(writer, value_.nameId)

    writer.name("vote")
    voteAdapter.toJson(writer, value_.vote)

    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BabyNameSwipe)"

}
