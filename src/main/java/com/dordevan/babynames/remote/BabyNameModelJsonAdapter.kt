/*
 * Converts BabyNameModel to and from JSON field by field. fromJson matches each name against a
 * fixed options table, tracks which defaulted fields were present in a bit mask, and then either
 * calls the primary constructor or a cached reflective defaults constructor. toJson writes all
 * nine properties in declaration order using the same per-type adapters.
 */
package com.dordevan.babynames.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

public class BabyNameModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BabyNameModel>() {
    /**
     * The order of these names fixes the indexes that selectName returns and that the when in
     * fromJson matches; id is 0 and background is 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "origins", "meaning", "nicknames",
            "gender", "rankings", "popularity", "background")

    /**
     * The same int adapter serves both id and background.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * The same nullable list adapter reads and writes both origins and nicknames.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "origins")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "meaning")

    private val listOfBabyNameRankModelAdapter: JsonAdapter<List<BabyNameRankModel>> =
            moshi.adapter<List<BabyNameRankModel>>(Types.newParameterizedType(List::class.java,
            BabyNameRankModel::class.java), emptySet(), "rankings")

    /**
     * Float::class.javaObjectType requests the boxed Float so that a JSON null can be represented.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
            emptySet(), "popularity")

    @Volatile
    private var constructorRef: Constructor<BabyNameModel>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("BabyNameModel").append(')')
    }

    override fun fromJson(reader: JsonReader): BabyNameModel {
        // A null local value means the field has not been seen yet, which later lets
        // missingProperty report required fields that were absent.
        var id: Int? = null
        var name: String? = null
        var origins: List<String>? = null
        var meaning: String? = null
        var nicknames: List<String>? = null
        var gender: String? = null
        var rankings: List<BabyNameRankModel>? = null
        var popularity: Float? = null
        var background: Int? = 0

        // All bits start set; a bit is cleared when its defaulted field appears. Bit 7 (0x80) is
        // popularity, the eighth parameter, and bit 8 (0x100) is background, the ninth.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the field's index in options, or -1 for an unknown name.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws unexpectedNull immediately.
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                2 -> origins = nullableListOfStringAdapter.fromJson(reader)
                3 -> meaning = nullableStringAdapter.fromJson(reader)
                4 -> nicknames = nullableListOfStringAdapter.fromJson(reader)
                5 -> gender = stringAdapter.fromJson(reader) ?: throw unexpectedNull("gender", "gender", reader)
                6 -> rankings = listOfBabyNameRankModelAdapter.fromJson(reader) ?: throw
                        unexpectedNull("rankings", "rankings", reader)
                7 -> {
                    popularity = nullableFloatAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so a JSON null popularity
                    // stays null instead of becoming -1f.
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    // background cannot be null; a JSON null throws even though the property has a
                    // default.
                    background = intAdapter.fromJson(reader) ?: throw unexpectedNull("background", "background", reader)
                    mask0 = mask0 and 0x100.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value are skipped, so unknown nested
                    // objects are consumed.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffe7f is -1 with bits 7 and 8 cleared, meaning both popularity and background were
        // present. For example, with only popularity present the mask is 0xffffff7f, the
        // reflective path runs, and background gets -1.
        if (mask0 == 0xfffffe7f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return BabyNameModel(
                id = id ?: throw missingProperty("id", "id", reader),
                name = name ?: throw missingProperty("name", "name", reader),
                origins = origins,
                meaning = meaning,
                nicknames = nicknames,
                gender = gender ?: throw missingProperty("gender", "gender", reader),
                rankings = rankings ?: throw missingProperty("rankings", "rankings", reader),
                popularity = popularity,
                background = background!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BabyNameModel> = this.constructorRef ?:
                    BabyNameModel::class.java.getDeclaredConstructor(Int::class.java,
                    String::class.java, List::class.java, String::class.java, List::class.java,
                            String::class.java, List::class.java, Float::class.javaObjectType, Int::class.java,
                            Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // After the nine property values come the mask, which tells the synthetic constructor
            // to apply defaults where bits are set, and the null marker argument. Two threads may
            // both look up the constructor, and either result works.
            return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                name ?: throw missingProperty("name", "name", reader),
                origins,
                meaning,
                nicknames,
                gender ?: throw missingProperty("gender", "gender", reader),
                rankings ?: throw missingProperty("rankings", "rankings", reader),
                popularity,
                background,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BabyNameModel?) {
        // A null value throws; nullable values need the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including background when it still holds -1 and popularity
        // when it is null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("origins")
        nullableListOfStringAdapter.toJson(writer, value.origins)
        writer.name("meaning")
        nullableStringAdapter.toJson(writer, value.meaning)
        writer.name("nicknames")
        nullableListOfStringAdapter.toJson(writer, value.nicknames)
        writer.name("gender")
        stringAdapter.toJson(writer, value.gender)
        writer.name("rankings")
        listOfBabyNameRankModelAdapter.toJson(writer, value.rankings)
        writer.name("popularity")
        nullableFloatAdapter.toJson(writer, value.popularity)
        writer.name("background")
        intAdapter.toJson(writer, value.background)
        writer.endObject()
    }
}
