/*
 * Combines Encoder and Decoder, so one object can both write and read values.
 */
package app.codec;

public interface Codec extends Encoder, Decoder {
}
