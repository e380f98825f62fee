/*
 * Turns an integer type into a pixel size by looking up a dimension resource id in a supplied map
 * and resolving it through the context's resources.
 */
package com.britezo.ovia.timeline.ui;

import android.content.Context;

import com.britezo.ovia.utils.ColorUtils;

import java.util.Map;

public class TimelineDimensionResolver {
    private Context context;
    private Map dimensionMap;

    public TimelineDimensionResolver(Context context, Map dimensionMap) {
        this.context = context;
        this.dimensionMap = dimensionMap;
    }

    public int resolveDimension(int type) {
        Integer resId = (Integer) dimensionMap.get(type);
        // A type with no entry resolves to 0 pixels instead of failing. The int key is autoboxed,
        // so the map has to be keyed by Integer for a lookup to hit.
        if (resId == null) return 0;

        return context.getResources().getDimensionPixelSize(resId);
    }
}
