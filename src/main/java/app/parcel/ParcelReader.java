/*
 * Decodes a Base64 string into an Android Parcel and reads span style attributes back in the byte
 * layout that ParcelWriter produces. The constructor loads and rewinds the parcel. readSpanStyle
 * then walks it as a run of tagged fields, where each tag byte is followed by that field's value,
 * and hands each value to the reader for its type. Every read advances the one shared data
 * position, so reads must follow the writer's order exactly.
 */
package app.parcel;

import android.os.Parcel;
import android.util.Base64;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.Shadow;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontSynthesis;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.BaselineShift;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.style.TextGeometricTransform;
import androidx.compose.ui.unit.TextUnit;
import androidx.compose.ui.unit.TextUnitType;

import geometry.PackedOffset;

import kotlin.collections.v_2;

import locator.ParentingServiceLocator;

import textunit.TextUnitFactory;

/**
 * Parcel wrapper for reading span styles written by {@link ParcelWriter}; for every write method
 * there should be a read pair which reads the same byte sequence.
 */
public final class ParcelReader {

    /**
     * Owned by this reader; every read method consumes from it in sequence.
     */
    private final Parcel parcel = Parcel.obtain();

    public ParcelReader(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        parcel.unmarshall(bytes, 0, bytes.length);
        // Rewinding to 0 makes the first read start at the first value written, whatever position
        // unmarshall left behind.
        parcel.setDataPosition(0);
    }

    private int availableBytes() {
        return parcel.dataAvail();
    }

    private float readFloatValue() {
        return BaselineShift.c(readFloat());
    }

    private byte readByte() {
        return parcel.readByte();
    }

    private float readFloat() {
        return parcel.readFloat();
    }

    private int readInt() {
        return parcel.readInt();
    }

    private Shadow readShadow() {
        // Reads in the same order writeShadow writes: color, x offset, y offset, blur radius.
        long color = readColor();
        float offsetX = readFloat();
        float offsetY = readFloat();
        // x in the high 32 bits, y in the low 32 bits
        long offset = PackedOffset.of(Float.floatToRawIntBits(offsetY) & 0xffffffffL
                | (long) Float.floatToRawIntBits(offsetX) << 32);
        float blurRadius = readFloat();
        return new Shadow(color, offset, blurRadius, null);
    }

    private String readString() {
        return parcel.readString();
    }

    private TextDecoration readTextDecoration() {
        int value = readInt();

        // Each flag is tested as a bit of the stored int, so a value written from a combined
        // decoration can match both.
        boolean underline = (value & TextDecoration.b.b().e()) != 0;
        boolean lineThrough = (value & TextDecoration.b.d().e()) != 0;

        if (underline && lineThrough) {
            // With both bits set, the combined decoration is rebuilt from the two single ones.
            // With no bits set, the result is TextDecoration.b.c().
            return TextDecoration.b.a(v_2.q(new TextDecoration[]{TextDecoration.b.b(), TextDecoration.b.d()}));
        } else if (underline) {
            return TextDecoration.b.b();
        } else if (lineThrough) {
            return TextDecoration.b.d();
        } else {
            return TextDecoration.b.c();
        }
    }

    private TextGeometricTransform readOffset() {
        // Java evaluates arguments left to right, so the first float read becomes the first
        // constructor argument, matching the order of writeOffset.
        return new TextGeometricTransform(readFloat(), readFloat());
    }

    private long readUnpackedLong() {
        // The stored long goes through ParentingServiceLocator.unpack, and then through Color.k in
        // readColor.
        return ParentingServiceLocator.unpack(parcel.readLong());
    }

    public final long readColor() {
        return Color.k(readUnpackedLong());
    }

    /**
     * Must follow {@link ParcelWriter#writeFontStyle}
     */
    public final int readFontStyle() {
        // The byte codes must match writeFontStyle: 0 for FontStyle.b.b() and 1 for
        // FontStyle.b.a().
        byte byteRead = readByte();
        if (byteRead == 0) {
            return FontStyle.b.b();
        } else if (byteRead == 1) {
            return FontStyle.b.a();
        } else { // unknown codes fall back to the default
            return FontStyle.b.b();
        }
    }

    /**
     * Must follow {@link ParcelWriter#writeFontWeight}
     */
    public final int readFontWeight() {
        // The checks run in a different order from the writer's, but the mapping is the same:
        // codes 0, 1, 2 and 3 give b.b(), b.a(), b.d() and b.c().
        byte b = readByte();
        if (b == 0) {
            return FontSynthesis.b.b();
        } else if (b == 1) {
            return FontSynthesis.b.a();
        } else if (b == 3) {
            return FontSynthesis.b.c();
        } else if (b == 2) {
            return FontSynthesis.b.d();
        } else { // unknown codes fall back to the default
            return FontSynthesis.b.b();
        }
    }

    /**
     * Must follow {@link ParcelWriter#writeFontSynthesis}
     */
    public final FontWeight readFontSynthesis() {
        // Reads one int and wraps it; this is the inverse of writeFontSynthesis, which writes
        // synthesis.t().
        return new FontWeight(readInt());
    }

    /**
     * Basically a mirror to {@link ParcelWriter#writeSpanStyle}
     */
    public final SpanStyle readSpanStyle() {
        // The builder starts from fixed constructor values, and only tags found in the parcel
        // change it.
        SpanStyleBuilder builder = new SpanStyleBuilder(0, 0, null, null, null, null, null, 0, null, null, null, 0, null, null, 16383, null);

        // stops as soon as too few bytes remain for a field's value
        loop:
        while (parcel.dataAvail() > 1) {
            // The tag value must match the tag that ParcelWriter.writeSpanStyle emits for that
            // attribute.
            int field = readByte();

            switch (field) {
                case 1:
                    // For example, a style with only a color holds tag 1 and then a long. The tag
                    // is read, at least 8 bytes remain, the color is read, and the loop stops once
                    // one byte or fewer is left.
                    if (availableBytes() >= 8) builder.setColor(readColor()); else break loop;
                    break;
                case 2:
                    if (availableBytes() >= 5) builder.setFontSize(readTextUnit()); else break loop;
                    break;
                case 3:
                    if (availableBytes() >= 4) builder.setFontWeight(readFontSynthesis()); else break loop;
                    break;
                case 4:
                    if (availableBytes() >= 1) builder.setFontStyle(FontStyle.c(readFontStyle())); else break loop;
                    break;
                case 5:
                    if (availableBytes() >= 1) builder.setFontSynthesis(FontSynthesis.e(readFontWeight())); else break loop;
                    break;
                case 6:
                    // Unlike the other cases, this string is read with no length check first.
                    builder.setFontFeatureSettings(readString());
                    break;
                case 7:
                    if (availableBytes() >= 5) builder.setLetterSpacing(readTextUnit()); else break loop;
                    break;
                case 8:
                    if (availableBytes() >= 4) builder.setBaselineShift(BaselineShift.b(readFloatValue())); else break loop;
                    break;
                case 9:
                    if (availableBytes() >= 8) builder.setTextGeometricTransform(readOffset()); else break loop;
                    break;
                case 10:
                    if (availableBytes() >= 8) builder.setBackground(readColor()); else break loop;
                    break;
                case 11:
                    if (availableBytes() >= 4) builder.setTextDecoration(readTextDecoration()); else break loop;
                    break;
                case 12:
                    // A shadow is a long color plus three floats, which gives the 20-byte check.
                    if (availableBytes() >= 20) builder.setShadow(readShadow()); else break loop;
                    break;
                default:
                    // An unknown tag reads no value, and the loop treats the next byte as a tag.
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Must follow {@link ParcelWriter#writeTextUnit}
     */
    public final long readTextUnit() {
        final long type;
        // Code 1 gives TextUnitType.b.b() and code 2 gives TextUnitType.b.a(); 0 or any other code
        // gives TextUnitType.b.c().
        byte unitByte = readByte();

        if (unitByte == 1) {
            type = TextUnitType.b.b();
        } else if (unitByte == 2) {
            type = TextUnitType.b.a();
        } else {
            type = TextUnitType.b.c();
        }

        // For TextUnitType.b.c() no float follows in the parcel, so TextUnit.b.a() is returned
        // without reading one. This keeps the position aligned with writeTextUnit.
        if (TextUnitType.g(type, TextUnitType.b.c()))
            return TextUnit.b.a();

        float floatRead = readFloat();
        return TextUnitFactory.create(floatRead, type);
    }
}
