/*
 * Serializes span style attributes into an Android Parcel and exports it as Base64 text for
 * ParcelReader to decode. writeSpanStyle drives the process: for each attribute that is set, it
 * emits a one-byte tag from 1 to 12 and passes the value to the matching typed writer, so unset
 * attributes take no space. All writers append to the same parcel. toBase64 captures everything
 * written since construction or since the last reset.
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

/**
 * Parcel wrapper for writing span style attributes and encoding them as Base64.
 * <p>
 * Each writer method has a reader counterpart inside ParcelReader,
 * please check {@link app.parcel.ParcelReader#readSpanStyle()} before making
 * changes to this file.
 */
public final class ParcelWriter {

    /**
     * reset replaces this parcel rather than clearing it; the write methods append to whichever
     * parcel is current.
     */
    private Parcel parcel = Parcel.obtain();

    public final void writeByte(byte b) {
        parcel.writeByte(b);
    }

    public final void writeFloat(float f) {
        parcel.writeFloat(f);
    }

    public final void writeInt(int i) {
        parcel.writeInt(i);
    }

    public final void writeShadow(Shadow shadow) {
        // The order must match readShadow: color, then the two offset halves, then the blur
        // radius.
        writeColor(shadow.c());
        // The packed offset long holds x in its high 32 bits and y in its low 32 bits; each half
        // is reinterpreted as float bits.
        writeFloat(Float.intBitsToFloat((int) (shadow.d() >> 32)));
        // The cast to int keeps the low 32 bits, which hold y.
        writeFloat(Float.intBitsToFloat((int) (shadow.d() & 0xFFFFFFFF)));
        writeFloat(shadow.b());
    }

    /**
     * Caution: every writeSOMETHING should have duplicate read method in {@link app.parcel.ParcelReader#readSpanStyle()}
     */
    public final void writeSpanStyle(SpanStyle spanStyle) {
        // The color is written only when it differs from Color.b.h(); the same test guards the
        // background color under tag 10.
        if (!Color.p(spanStyle.g(), Color.b.h())) {
            writeByte((byte) 1);
            writeColor(spanStyle.g());
        }

        // Font size, and letter spacing under tag 7, are skipped when equal to TextUnit.b.a(),
        // which is also the value the reader returns for the no-float unit code.
        if (!TextUnit.e(spanStyle.k(), TextUnit.b.a())) {
            writeByte((byte) 2);
            writeTextUnit(spanStyle.k());
        }

        FontWeight fontSynthesis = spanStyle.n();
        // Tag 3 carries the FontWeight from spanStyle.n() through writeFontSynthesis, and
        // readSpanStyle reads tag 3 back with readFontSynthesis.
        if (fontSynthesis != null) {
            writeByte((byte) 3);
            writeFontSynthesis(fontSynthesis);
        }

        FontStyle fontStyle = spanStyle.l();
        if (fontStyle != null) {
            int rawFontStyle = fontStyle.i();
            writeByte((byte) 4);
            writeFontStyle(rawFontStyle);
        }

        FontSynthesis fontWeight = spanStyle.m();
        if (fontWeight != null) {
            int rawFontWeight = fontWeight.m();
            writeByte((byte) 5);
            writeFontWeight(rawFontWeight);
        }

        String fontFamily = spanStyle.j();
        if (fontFamily != null) {
            writeByte((byte) 6);
            writeString(fontFamily);
        }

        if (!TextUnit.e(spanStyle.o(), TextUnit.b.a())) {
            writeByte((byte) 7);
            writeTextUnit(spanStyle.o());
        }

        BaselineShift baselineShift = spanStyle.e();
        if (baselineShift != null) {
            float floatBaends = baselineShift.h();
            writeByte((byte) 8);
            writeFloatValue(floatBaends);
        }

        TextGeometricTransform textGeometricTransform = spanStyle.u();
        if (textGeometricTransform != null) {
            writeByte((byte) 9);
            writeOffset(textGeometricTransform);
        }

        if (!Color.p(spanStyle.d(), Color.b.h())) {
            writeByte((byte) 10);
            writeColor(spanStyle.d());
        }

        TextDecoration textDecor = spanStyle.s();
        if (textDecor != null) {
            writeByte((byte) 11);
            writeTextDecoration(textDecor);
        }

        Shadow shadow = spanStyle.r();
        if (shadow != null) {
            writeByte((byte) 12);
            writeShadow(shadow);
        }
    }

    public final void writeFontSynthesis(FontWeight synthesis) {
        // One int, which readFontSynthesis reads back into a new FontWeight.
        writeInt(synthesis.t());
    }

    public final void writeTextDecoration(TextDecoration decor) {
        // readTextDecoration treats this int as a bit set and tests it against the e() values of
        // TextDecoration.b.b() and TextDecoration.b.d().
        writeInt(decor.e());
    }

    public final void writeOffset(TextGeometricTransform offset) {
        writeFloat(offset.b());
        writeFloat(offset.c());
    }

    public final void writeString(String fontFamily) {
        parcel.writeString(fontFamily);
    }

    public final void writeTextUnit(long unit) {
        // TextUnitType.b.c() and any type not listed here map to code 0.
        long unitType = TextUnit.g(unit);

        byte typeValue;
        if (TextUnitType.g(unitType, TextUnitType.b.c())) {
            typeValue = (byte) 0;
        } else if (TextUnitType.g(unitType, TextUnitType.b.b())) {
            typeValue = (byte) 1;
        } else if (TextUnitType.g(unitType, TextUnitType.b.a())) {
            typeValue = (byte) 2;
        } else {
            typeValue = (byte) 0;
        }

        writeByte(typeValue);

        // A float follows for every type other than TextUnitType.b.c(), so a unit with code 1 or 2
        // takes a byte plus a float.
        if (!TextUnitType.g(TextUnit.g(unit), TextUnitType.b.c())) {
            writeFloat(TextUnit.h(unit));
        }
    }

    public final void writeFloatValue(float value) {
        writeFloat(value);
    }

    /**
     * Making sure every writeSOMETHING should have duplicate
     * {@link app.parcel.ParcelReader#readFontWeight()}
     */
    public final void writeFontWeight(int weight) {
        int code;
        // Codes 0 to 3 must stay in step with readFontWeight. Any unmatched value falls back to 0,
        // the same code as FontSynthesis.b.b().
        if (FontSynthesis.h(weight, FontSynthesis.b.b())) {
            code = 0;
        } else if (FontSynthesis.h(weight, FontSynthesis.b.a())) {
            code = 1;
        } else if (FontSynthesis.h(weight, FontSynthesis.b.d())) {
            code = 2;
        } else if (FontSynthesis.h(weight, FontSynthesis.b.c())) {
            code = 3;
        } else {
            code = 0;
        }
        writeByte((byte) code);
    }

    public final void writeColor(long color) {
        // Colors are written as the raw long; the reader passes it through
        // ParentingServiceLocator.unpack and Color.k.
        writeLong(color);
    }

    public final void writeLong(long number) {
        parcel.writeLong(number);
    }

    /**
     * Making sure every writeSOMETHING should have duplicate
     * {@link app.parcel.ParcelReader#readFontStyle()}
     */
    public final void writeFontStyle(int style) {
        byte code;
        // Only two styles get distinct codes. Any other value is written as 0 and reads back as
        // FontStyle.b.b().
        if (FontStyle.f(style, FontStyle.b.b())) {
            code = 0;
        } else if (FontStyle.f(style, FontStyle.b.a())) {
            code = 1;
        } else {
            code = 0;
        }
        writeByte(code);
    }

    public final String toBase64() {
        // Marshals everything written so far, so call it after all writes are done.
        return Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
    }

    public final void reset() {
        // Recycling returns the old parcel to the pool, so it must not be used afterwards; the new
        // parcel starts empty.
        parcel.recycle();
        parcel = Parcel.obtain();
    }
}
