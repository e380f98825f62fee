/*
 * Reads and writes a TaskUpdateResponse as a JSON object with the keys "progress" and
 * "goal_progress". Both constructor parameters have defaults. fromJson tracks which keys it saw in
 * a bit mask. If both were read, it calls the constructor directly; otherwise it reflectively
 * calls the synthetic defaults constructor and passes the mask, so the class fills in defaults for
 * the absent values. That constructor is looked up once and cached in constructorRef for later
 * calls.
 */
package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TaskUpdateResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("progress", "goal_progress")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "progress")

  private val goalProgressAdapter: JsonAdapter<GoalProgress> =
      moshi.adapter(GoalProgress::class.java, emptySet(), "goalProgress")

  /**
   * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
   * each looks up an equivalent constructor and one overwrites the other.
   */
  @Volatile
  private var constructorRef: Constructor<TaskUpdateResponse>? = null

  override fun fromJson(reader: JsonReader): TaskUpdateResponse {
    // The 0 only fills the primitive int slot; when "progress" is absent its mask bit stays set
    // and the class's own default is used instead.
    var progress: Int? = 0
    var goalProgress: GoalProgress? = null
    // Each set bit marks a parameter still missing: bit 0 for progress, bit 1 for goalProgress; -1
    // starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
              "progress", reader)
          // Clearing bit 0 turns -1 into 0xfffffffe.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          goalProgress = goalProgressAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "goalProgress", "goal_progress", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys read gives -1 with bits 0 and 1 cleared, which is 0xfffffffc, so the direct call
    // runs; with only "progress" the mask stays 0xfffffffd and goalProgress takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TaskUpdateResponse(progress as Int, goalProgress as GoalProgress)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TaskUpdateResponse> = this.constructorRef ?:
          TaskUpdateResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          GoalProgress::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the synthetic constructor which arguments to replace with defaults; the
      // trailing null fills its marker parameter.
      return localConstructor.newInstance(progress, goalProgress, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaskUpdateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("progress")
    intAdapter.toJson(writer, value_.progress)
    writer.name("goal_progress")
    goalProgressAdapter.toJson(writer, value_.goalProgress)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TaskUpdateResponse").append(')') }
}
