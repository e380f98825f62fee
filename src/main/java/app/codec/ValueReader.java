/*
 * Reads primitive values and strings one at a time, one method per type, matching ValueWriter type
 * for type; any call can fail with IOException, which Decoder.decode passes on.
 */
package app.codec;

import java.io.IOException;

public interface ValueReader {

    public boolean readBoolean() throws IOException;

    public byte readByte() throws IOException;

    public char readChar() throws IOException;

    public double readDouble() throws IOException;

    public float readFloat() throws IOException;

    public int readInt() throws IOException;

    public long readLong() throws IOException;

    public short readShort() throws IOException;

    public String readString() throws IOException;
}
