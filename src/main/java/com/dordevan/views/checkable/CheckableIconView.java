/*
 * Builds a vertical button from three centred text views: an icon, a label and a secondary text.
 * Tapping it toggles its checked state. Each change of state or colour goes through refresh, which
 * rebuilds the background with 8dp corners and recolours all three texts. setChecked ignores a
 * state that has not changed, and otherwise redraws before calling the listener.
 */
package com.dordevan.views.checkable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A log-page choice drawn as a square button: an icon text over its label and an optional
 * secondary text. Tapping it toggles its checked state: checked buttons are filled with the
 * accent colour.
 */
public class CheckableIconView extends LinearLayout implements Checkable {

    private final TextView iconView;
    private final TextView textView;
    private final TextView secondaryView;
    private boolean checked;
    /**
     * accentDark outlines the button and fills it when checked; accentLight fills it when
     * unchecked and colours every text when checked.
     */
    private int accentDark;
    private int accentLight;
    private int textColor;
    private int iconColor;
    /**
     * Called with the button and its new state after each real change.
     */
    private Function2<? super CheckableIconView, ? super Boolean, Unit> listener;

    public CheckableIconView(Context context) {
        this(context, null);
    }

    public CheckableIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 8dp in pixels on every side: at density 3 that is 24px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        setFocusable(true);
        iconView = new TextView(context);
        textView = new TextView(context);
        secondaryView = new TextView(context);
        iconView.setGravity(Gravity.CENTER);
        textView.setGravity(Gravity.CENTER);
        secondaryView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(textView);
        addView(secondaryView);
        // Taps go through setChecked, so they redraw the button and reach the listener.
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
        // A null or empty icon removes the view from the layout, so the label moves up.
        iconView.setVisibility(icon == null || icon.isEmpty() ? GONE : VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setSecondaryText(CharSequence text) {
        // The secondary text takes the label's colour in both states.
        secondaryView.setText(text);
    }

    public void setOnCheckedChangeListener(Function2<? super CheckableIconView, ? super Boolean, Unit> listener) {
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
            // The listener runs after the redraw, so it sees the new look.
            listener.invoke(this, checked);
        }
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
        // 8dp corners give a rounded square, unlike the chip's fully round ends.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        // A 1dp outline, truncated to whole pixels.
        background.setStroke((int) getResources().getDisplayMetrics().density, accentDark);
        background.setColor(checked ? accentDark : accentLight);
        setBackground(background);
        textView.setTextColor(checked ? accentLight : textColor);
        secondaryView.setTextColor(checked ? accentLight : textColor);
        iconView.setTextColor(checked ? accentLight : iconColor);
        // Selected mirrors checked for state-based drawables.
        setSelected(checked);
        // Accessibility services read only the label, not the icon or secondary text.
        setContentDescription(textView.getText());
    }
}
