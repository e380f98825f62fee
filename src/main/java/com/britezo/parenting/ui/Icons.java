/*
 * Enum of icon constants, each tied to a string resource whose text is the icon's code, plus a
 * boolean font flag. get resolves the resource lazily and keeps the text on the constant for later
 * calls.
 */
package com.britezo.parenting.ui;

import android.content.res.Resources;
import android.text.TextUtils;

import com.britezo.ovia.utils.IconProvider;
import com.britezo.parenting.R;

public enum Icons implements IconProvider {
    MILESTONE(R.string.ic_milestone),
    MY_FAMILY(R.string.ic_my_family),
    NOTIFICATIONS(R.string.ic_notification, false)
    ;

    private final boolean mIsOviaFont;

    private final int mIconResId;

    private String mIconCode;

    /**
     * One-argument constants get true for the font flag; NOTIFICATIONS is the only constant
     * passing false.
     */
    Icons(int iconResId){
        this(iconResId, true);
    }

    Icons(int iconResId, boolean isOviaFont){
        this.mIconResId = iconResId;
        this.mIsOviaFont = isOviaFont;
    }


    public int getResId() {
        return mIconResId;
    }

    @Override
    public String get(Resources resources) {
        // An empty resource string is never kept, so it is looked up again on each call.
        if(TextUtils.isEmpty(mIconCode)) {
            mIconCode = resources.getString(mIconResId);
        }
        return mIconCode;
    }

    public boolean isOviaFont() {
        return mIsOviaFont;
    }
}
