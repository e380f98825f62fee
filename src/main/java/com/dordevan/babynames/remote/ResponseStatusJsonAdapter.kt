/*
 * Converts ResponseStatus to and from a JSON object with one required string key, "status".
 * Reading skips every other key and throws if "status" is absent or null; writing emits only that
 * key.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseStatusJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResponseStatus>() {

  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "status")

  override fun fromJson(reader: JsonReader): ResponseStatus {
    var status: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        JsonReader.Options.NAME_UNMATCHED -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null throws unexpectedNull; if the key repeats, the last value wins.
        0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
      }
    }
    // For example, {} reaches here with status still null and throws missingProperty after the
    // empty object is consumed.
    return reader.endObject().let {
      ResponseStatus(
        status = status ?: throw Util.missingProperty("status", "status", reader),
      )
    }
  }

  /**
   * Null input throws instead of writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ResponseStatus?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)

    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ResponseStatus)"

}
