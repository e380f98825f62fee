/*
 * Collects the string resource ids for the pregnancy-tracking form's field labels and hints as int
 * constants, so code can refer to each by name from one place; the class is abstract and holds
 * only static fields.
 */
package com.dordevan.profile;

import com.britezo.parenting.R;

public abstract class TrackPregnancyStrings {
    public static final int dueDateHint = R.string.due_date_hint;
    public static final int dueDateLabel = R.string.due_date_label;
    public static final int dueDateMethodHint = R.string.due_date_method_hint;
    public static final int dueDateMethodLabel = R.string.due_date_method_label;
    public static final int heightHint = R.string.height_hint;
    public static final int heightLabel = R.string.height_label;
    public static final int nicknameHint = R.string.nickname_hint;
    public static final int nicknameLabel = R.string.nickname_label;
    public static final int weightHint = R.string.weight_hint;
    public static final int weightLabel = R.string.weight_label;
}
