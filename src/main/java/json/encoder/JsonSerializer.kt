/*
 * Writes JSON through a single writer while implementing four encoder interfaces at once. Each
 * begin method opens an array or object on that writer and returns this same instance, so nested
 * encoders all append to one document. Each begin call must be closed by its matching end call, in
 * reverse order. Field and element methods first write a name, taken either from the key or from
 * SerialNames.nameOf(descriptor), and then the value, so they belong inside an open object.
 * toByteArray reads the finished bytes.
 */
package json.encoder

import aws.smithy.kotlin.runtime.serde.SerializationException
import document.JsonElement
import serialization.Encoder
import serialization.JsonWritable
import serialization.KeyedEncoder
import serialization.ListEncoder
import serialization.ObjectEncoder
import serialization.SerialDescriptor

/**
 * Implementation of the [Encoder] that writes a JSON document through an internal writer.
 * The encoded document is returned by [toByteArray].
 */
internal class JsonSerializer : Encoder, ListEncoder, ObjectEncoder, KeyedEncoder {
    /**
     * Shared by every nested encoder handed out by the begin methods, since each of them returns
     * this.
     */
    private val writer = JsonWriters.create()

    companion object {
        private val nonFiniteDoubles = setOf(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NaN)
        private val nonFiniteFloats = setOf(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NaN)
    }

    override fun toByteArray(): ByteArray = writer.bytes()
        ?: throw SerializationException("Serializer payload is empty")

    override fun beginStructure(descriptor: SerialDescriptor): ObjectEncoder {
        writer.beginObject()
        return this
    }

    override fun encodeSerializable(value: JsonWritable) {
        value.writeTo(this)
    }

    override fun encodeString(value: String) {
        writer.value(value)
    }

    override fun beginArray(descriptor: SerialDescriptor): ListEncoder {
        writer.beginArray()
        return this
    }

    /**
     * Opens an object exactly as beginStructure does; the two differ only in the interface type
     * they return.
     */
    override fun beginKeyedObject(descriptor: SerialDescriptor): KeyedEncoder {
        writer.beginObject()
        return this
    }

    override fun encodeNullableField(key: String, value: JsonWritable?) {
        writer.name(key)
        // A null value is written as JSON null instead of the key being left out, so the name is
        // always followed by a value.
        when { value != null -> value.writeTo(this); else -> writer.nullValue() }
    }

    override fun encodeNullableStringField(key: String, value: String?) {
        writer.name(key)
        when { value != null -> encodeString(value); else -> writer.nullValue() }
    }

    override fun encodeNullableDoubleField(key: String, value: Double?) {
        writer.name(key)
        when { value != null -> writeDouble(value); else -> writer.nullValue() }
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, value: Boolean) {
        writer.name(SerialNames.nameOf(descriptor))
        writeBoolean(value)
    }

    /**
     * Calls beginArray and endArray on this instance directly, so block receives this same encoder
     * and should not close the array itself.
     */
    override fun encodeListField(key: String, listDescriptor: SerialDescriptor, block: (ListEncoder) -> Unit) {
        writer.name(key)
        beginArray(listDescriptor)
        block(this)
        endArray()
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, value: Int) {
        writer.name(SerialNames.nameOf(descriptor))
        writeInt(value)
    }

    override fun encodeStringField(descriptor: SerialDescriptor, value: String) {
        writer.name(SerialNames.nameOf(descriptor))
        encodeString(value)
    }

    override fun encodeSerializableElement(descriptor: SerialDescriptor, value: JsonWritable) {
        writer.name(SerialNames.nameOf(descriptor))
        value.writeTo(this)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, value: Double) {
        writer.name(SerialNames.nameOf(descriptor))
        writeDouble(value)
    }

    override fun encodeArrayField(descriptor: SerialDescriptor, block: (ListEncoder) -> Unit) {
        writer.name(SerialNames.nameOf(descriptor))
        val encoder = beginArray(descriptor)
        block(encoder)
        encoder.endArray()
    }

    override fun encodeObjectField(descriptor: SerialDescriptor, block: (ObjectEncoder) -> Unit) {
        writer.name(SerialNames.nameOf(descriptor))
        val encoder = beginStructure(descriptor)
        block(encoder)
        encoder.endStructure()
    }

    override fun encodeJsonElementElement(descriptor: SerialDescriptor, element: JsonElement) {
        writer.name(SerialNames.nameOf(descriptor))
        writeElement(element)
    }

    override fun endArray() {
        writer.endArray()
    }

    override fun endStructure() {
        writer.endObject()
    }

    /**
     * Makes the same writer call as endStructure, so either one closes an object opened by
     * beginStructure or by beginKeyedObject.
     */
    override fun endObject() {
        writer.endObject()
    }

    fun writeBoolean(value: Boolean) {
        writer.boolean(value)
    }

    /**
     * Recurses into arrays and objects, so the output nests as deeply as the element does, and
     * object members are written in the map's iteration order. Example: a JsonObject mapping a to
     * a JsonArray of JsonString x and JsonBoolean true writes {"a":["x",true]}.
     */
    fun writeElement(element: JsonElement?) {
        when (element) {
            is JsonElement.JsonBoolean -> writer.boolean(element.value)
            is JsonElement.JsonNumber -> writer.number(element.value)
            is JsonElement.JsonString -> writer.value(element.value)
            null -> writer.nullValue()
            is JsonElement.JsonArray -> {
                writer.beginArray()
                element.value.forEach { e -> writeElement(e) }
                writer.endArray()
            }
            is JsonElement.JsonObject -> {
                writer.beginObject()
                element.value.forEach { (k, v) ->
                    writer.name(k)
                    writeElement(v)
                }
                writer.endObject()
            }
        }
    }

    fun writeDouble(value: Double) {
        // NaN and infinities have no JSON number form, so they are written as strings
        if (value in nonFiniteDoubles) {
            writer.value(value.toString())
        } else {
            writer.double(value)
        }
    }

    fun writeInt(value: Int) {
        writer.int(value)
    }
}
