package com.dordevan.calendar.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Raises the text by ratio times its ascent (0.5f lifts it by half its height above the baseline). */
class AdjustBaselineSpan(private val ratio: Float) : MetricAffectingSpan() {

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += (textPaint.ascent() * ratio).toInt()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift += (textPaint.ascent() * ratio).toInt()
    }
}
