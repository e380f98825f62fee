/*
 * Builds a horizontal chip from two text views it creates itself, an icon and a label, and treats
 * a tap as a toggle. Each change of state or colour goes through refresh, which rebuilds the
 * rounded background and recolours both texts from the four stored colours. setChecked does
 * nothing when the state is unchanged; otherwise it redraws first and then calls the listener.
 * setCheckedWithCallback runs its callback right after that.
 */
package com.dordevan.views.checkable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A log-page choice drawn as a rounded chip with an optional icon text before its label. Tapping
 * it toggles its checked state: checked chips are filled with the accent colour.
 */
public class CheckableChipView extends LinearLayout implements Checkable {

    private final TextView iconView;
    private final TextView textView;
    private boolean checked;
    private boolean animateText;
    /**
     * The two accents swap roles: accentDark outlines the chip and fills it when checked, and
     * accentLight fills it when unchecked and colours both texts when checked.
     */
    private int accentDark;
    private int accentLight;
    private int textColor;
    private int iconColor;
    /**
     * Called with the chip and its new state after each real change.
     */
    private Function2<? super CheckableChipView, ? super Boolean, Unit> listener;

    public CheckableChipView(Context context) {
        this(context, null);
    }

    public CheckableChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels: at density 2 that is 16px top and bottom and 32px left and right.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setClickable(true);
        setFocusable(true);
        iconView = new TextView(context);
        // Half the padding goes between the icon and the label.
        iconView.setPadding(0, 0, padding / 2, 0);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
        // Taps go through setChecked, so they redraw the chip and reach the listener.
        setOnClickListener(v -> toggle());
        refresh();
    }

    public void setColors(int accentDark, int accentLight, int textColor, int iconColor) {
        this.accentDark = accentDark;
        this.accentLight = accentLight;
        this.textColor = textColor;
        this.iconColor = iconColor;
        refresh();
    }

    public void setIconText(String icon) {
        iconView.setText(icon);
        // A null or empty icon removes the view from the layout, so it leaves no gap.
        iconView.setVisibility(icon == null || icon.isEmpty() ? GONE : VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** Whether the label is shown bold while checked. */
    public void setAnimateText(boolean animateText) {
        this.animateText = animateText;
        refresh();
    }

    public void setOnCheckedChangeListener(Function2<? super CheckableChipView, ? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again neither redraws nor calls the listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refresh();
        if (listener != null) {
            listener.invoke(this, checked);
        }
    }

    /**
     * Sets the checked state, tells the listener, then runs the callback (the next choice waits
     * until this one is cleared).
     */
    public void setCheckedWithCallback(boolean checked, kotlin.jvm.functions.Function0<Unit> callback) {
        setChecked(checked);
        // Runs synchronously, after the listener has seen the new state.
        callback.invoke();
    }

    /** Colours with the icon text in the label's colour. */
    public void applyColors(int accentDark, int accentLight, int textColor) {
        setColors(accentDark, accentLight, textColor, textColor);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void refresh() {
        GradientDrawable background = new GradientDrawable();
        // The radius is far more than half the chip's height, so the ends come out fully round.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        // A 1dp outline, truncated to whole pixels: at density 2.75 it is 2px.
        background.setStroke((int) getResources().getDisplayMetrics().density, accentDark);
        background.setColor(checked ? accentDark : accentLight);
        setBackground(background);
        textView.setTextColor(checked ? accentLight : textColor);
        iconView.setTextColor(checked ? accentLight : iconColor);
        // Bold needs both the checked state and setAnimateText(true).
        textView.setTypeface(null, checked && animateText ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        // Selected mirrors checked, so state-based drawables on the chip follow it.
        setSelected(checked);
        // Accessibility services read the label text, as it stands when the chip is last redrawn.
        setContentDescription(textView.getText());
    }
}
