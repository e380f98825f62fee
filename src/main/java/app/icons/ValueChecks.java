/*
 * Tells whether an int differs from ResourceIds.DEFAULT_VALUE.
 */
package app.icons;

import app.resources2.ResourceIds;

public abstract class ValueChecks {
    public static final boolean isNotDefault(int value) {
        return value != ResourceIds.DEFAULT_VALUE;
    }
}
