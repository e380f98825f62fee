/*
 * Holds one category entry, made of two integer codes, a display value, a color string and an icon
 * string, and passes it between Android components as a Parcelable. Accessors convert on read:
 * getColor parses the color string through ColorParser and getIcon turns a longer icon string into
 * one character, while the Origin getters return the raw strings. metatype alone decides
 * isTopicType (1) and isAgeType (2).
 */
package com.britezo.parenting.services.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.ColorParser;

public class ParentingCategory implements Parcelable {

    /**
     * Parcelable requires this static CREATOR; it rebuilds each instance through the Parcel
     * constructor below.
     */
    public static Parcelable.Creator<ParentingCategory> CREATOR = new Creator<ParentingCategory>() {
        @Override
        public ParentingCategory createFromParcel(Parcel source) {
            return new ParentingCategory(source);
        }

        @Override
        public ParentingCategory[] newArray(int size) {
            return new ParentingCategory[size];
        }
    };
    private int metatype;

    private int type;

    private String value;

    private String color;

    private String icon;

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, then value, color,
     * icon. Changing one side without the other scrambles the values.
     */
    public ParentingCategory(Parcel parcel) {
        metatype = parcel.readInt();
        type = parcel.readInt();
        value = parcel.readString();
        color = parcel.readString();
        icon = parcel.readString();
    }

    public ParentingCategory() {
        super();
    }

    public int getColor() {
        // Parsing happens on every call; getColorOrigin returns the unparsed string.
        return ColorParser.parseColor(color);
    }

    public String getColorOrigin() {
        return color;
    }

    public String getIcon() {
        // Null and empty icons both come back as an empty string, never null.
        if (TextUtils.isEmpty(icon)) {
            return "";
        }

        if (icon.length() > 4) {
            // The last 4 characters of the icon String hold a HEX code point;
            // any characters before them are ignored
            String unicode = icon.substring(icon.length() - 4);
            // Example: for "abF101" the last four characters "F101" parse to 61697, and the result
            // is the single character with that code. Four hex digits never exceed 0xFFFF, so the
            // char cast loses nothing, but non-hex characters make parseInt throw
            // NumberFormatException.
            Integer unicodeVal = Integer.parseInt(unicode, 16);
            char ch = (char) unicodeVal.intValue();

            return "" + ch;
        } else {
            // An icon of four characters or fewer, such as "F101", is returned unchanged and not
            // converted.
            return icon;
        }
    }

    public String getIconOrigin() {
        return icon;
    }

    public int getMetatype() {
        return metatype;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isAgeType() {
        return metatype == 2;
    }

    public boolean isTopicType() {
        return metatype == 1;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMetatype(int metatype) {
        this.metatype = metatype;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(metatype);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(color);
        dest.writeString(icon);
    }
}
