/*
 * Writes one object through a ValueWriter and passes write failures up as IOException.
 */
package app.codec;

import java.io.IOException;

public interface Encoder {

    public void encode(ValueWriter valueWriter, Object obj) throws IOException;
}
