/*
 * Builds one object from a ValueReader and passes read failures up as IOException.
 */
package app.codec;

import java.io.IOException;

public interface Decoder {

    public Object decode(ValueReader valueReader) throws IOException;
}
