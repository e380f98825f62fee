/*
 * Turns a color string into an ARGB int. Null or empty input gives 0, a leading "#" goes to
 * Color.parseColor, and anything else is read as comma-separated decimal red, green and blue
 * values.
 */
package app.util;

import android.graphics.Color;

import java.util.StringTokenizer;

public abstract class ColorParser {

    public static final int parseColor(String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }

        if (kotlin.text.StringsKt.startsWith(value, "#", false)) {
            return Color.parseColor(value);
        } else {
            // then it should be R,G,B
            StringTokenizer tokens = new StringTokenizer(value, ",");
            // Color.rgb makes the color fully opaque and tokens after the third are ignored. Fewer
            // than three tokens throws NoSuchElementException, and a token padded with spaces,
            // such as "255, 0, 0", throws NumberFormatException.
            return Color.rgb(
                    Integer.parseInt(tokens.nextToken()),
                    Integer.parseInt(tokens.nextToken()),
                    Integer.parseInt(tokens.nextToken())
            );
        }
    }
}
