/*
 * Reads and writes BabyNamesListResponse as a JSON object with "likes" and "loves" arrays of
 * BabyNameModel, sharing one list adapter between them. Neither key is required and a JSON null is
 * accepted, so an absent or null key leaves that list null. The error field is never read or
 * written here.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BabyNamesListResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BabyNamesListResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("likes", "loves")

  // Shared by both "likes" and "loves", which have the same type
  private val listAdapter: JsonAdapter<List<BabyNameModel>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, BabyNameModel::class.java), emptySet(), "likes")

  override fun fromJson(reader: JsonReader): BabyNamesListResponse {
    var likes: List<BabyNameModel>? = null
    var loves: List<BabyNameModel>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // There is no null check: {"likes":null} and an object without "likes" both leave likes
        // null, and a repeated key keeps the last array.
        0 -> likes = listAdapter.fromJson(reader)
        1 -> loves = listAdapter.fromJson(reader)
      }
    }
    return reader.endObject().let {
      // error keeps its default of null.
      BabyNamesListResponse(
        likes = likes,
        loves = loves,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: BabyNamesListResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("likes")
    listAdapter.toJson(writer, value_.likes)

    writer.name("loves")
    listAdapter.toJson(writer, value_.loves)

    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BabyNamesListResponse)"

}
