/*
 * Converts a Task to and from a JSON object with the keys "id", "complete" and "content", using
 * Moshi's streaming reader and writer. fromJson matches each key against a prebuilt options table
 * and hands each value to an adapter for its type. It skips unknown keys and builds the Task only
 * after the object is closed. toJson writes the same three keys in a fixed order.
 */
package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskJsonAdapter(moshi: Moshi) : JsonAdapter<Task>() {
  /**
   * The position of each name is what selectName returns, so this order must match the when
   * branches in fromJson: 0 for id, 1 for complete, 2 for content.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "complete", "content")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isComplete")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "_content")

  override fun fromJson(reader: JsonReader): Task {
    var id: Long? = null
    var isComplete: Boolean? = null
    var _content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a present key fails here with unexpectedNull, before the
        // missing-property check after the loop; a repeated key keeps the last value read.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> isComplete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isComplete",
            "complete", reader)
        2 -> _content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If any of the three keys never appeared, its local is still null and missingProperty is
    // thrown, naming both the Kotlin property and the JSON key.
    return Task(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        isComplete = isComplete ?: throw Util.missingProperty("isComplete", "complete", reader),
        _content = _content ?: throw Util.missingProperty("_content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Task?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("complete")
    booleanAdapter.toJson(writer, value_.isComplete)
    writer.name("content")
    stringAdapter.toJson(writer, value_._content)
    writer.endObject()
  }

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Task").append(')') }
}
