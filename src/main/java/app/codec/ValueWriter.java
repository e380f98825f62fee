/*
 * Writes primitive values and strings one at a time, one method per type, matching ValueReader's
 * readers type for type; any call can fail with IOException, which Encoder.encode passes on.
 */
package app.codec;

import java.io.IOException;

public interface ValueWriter {

    public void writeBoolean(boolean value) throws IOException;

    public void writeByte(byte value) throws IOException;

    public void writeChar(char value) throws IOException;

    public void writeDouble(double value) throws IOException;

    public void writeFloat(float value) throws IOException;

    public void writeInt(int value) throws IOException;

    public void writeLong(long value) throws IOException;

    public void writeShort(short value) throws IOException;

    public void writeString(String value) throws IOException;
}
