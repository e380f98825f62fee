/*
 * Extends the data container with a left/right flag: a label pinned to the start or end edge with
 * a side-specific background and padding, or hidden for none. One property drives it, and its
 * setter normalizes the value, repositions the label in the parent's shared ConstraintSet, then
 * styles it. An XML default is read during construction but applied only once inflation finishes.
 */
package com.britezo.parenting.ui.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.styles.StyleableIds
import com.britezo.fonts.Font
import com.britezo.parenting.R

/**
 * Xml attributes:
 *
 * the default last side - one of (1) - left, (2) - right, (3) - none
 */
class BreastfeedingDataContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DataContainerView(context, attrs, defStyleAttr) {
    /**
     * Converted from dp to pixels once; at density 2 this is 8px, and the 6dp value below is 12px.
     */
    private val paddingSmall = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        4f,
        resources.displayMetrics
    )
    private val paddingLarge = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        6f,
        resources.displayMetrics
    )
    private val lastSideLabel: TextView = TextView(context).apply {
        id = R.id.last_side_label
        setTextColor(ContextCompat.getColor(context, R.color.white_100))
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text12)
        )
        typeface = Font.PRIMARY.get(context)
    }

    /**
     * Holds the XML default until onFinishInflate; a view built in code stays at none until the
     * property is assigned.
     */
    private val defaultLastSide: Int

    /**
     * The initializer writes the backing field directly, so the setter and its label update do not
     * run for this starting value.
     */
    var data_breastfeedingLastSide = LAST_SIDE_NONE
        /**
         * Sets the last side on the view
         *
         * @param value - any integer from the following are valid:
         *
         *  * [LAST_SIDE_LEFT]
         *  * [LAST_SIDE_RIGHT]
         *  * [LAST_SIDE_NONE]
         */
        @SuppressLint("RtlHardcoded")
        set(value) {
            // Anything outside 1–3 becomes none, so 0 or 5 hides the label.
            field = if (value in listOf(LAST_SIDE_LEFT, LAST_SIDE_RIGHT, LAST_SIDE_NONE)) {
                value
            } else {
                LAST_SIDE_NONE
            }
            // Must follow the field write, because applyLabelConstraints reads the property to
            // pick the edge.
            applyLabelConstraints()

            // These branches test the stored field, so an out-of-range value hides the label as
            // none.
            if (field == LAST_SIDE_LEFT) {
                lastSideLabel.visibility = VISIBLE
                lastSideLabel.text = context.getString(R.string.left)
                lastSideLabel.gravity = Gravity.CENTER_VERTICAL
                lastSideLabel.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_breastfeeding_flag_left
                )
                // The left flag gets the smaller inset on the left and the larger on the right,
                // truncated to whole pixels; the right flag mirrors this.
                lastSideLabel.setPadding(
                    paddingSmall.toInt(), 0, paddingLarge.toInt(), 0
                )
            } else if (field == LAST_SIDE_RIGHT) {
                lastSideLabel.visibility = VISIBLE
                lastSideLabel.text = context.getString(R.string.right)
                lastSideLabel.gravity = Gravity.CENTER_VERTICAL
                lastSideLabel.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_breastfeeding_flag_right
                )
                lastSideLabel.setPadding(
                    paddingLarge.toInt(), 0, paddingSmall.toInt(), 0
                )
            } else if (field == LAST_SIDE_NONE) {
                lastSideLabel.visibility = GONE
                // Resource 0 removes the background; constraints are left as they were, since
                // applyLabelConstraints returns early for none.
                lastSideLabel.setBackgroundResource(0)
            }
        }

    private fun applyLabelConstraints() {
        if (data_breastfeedingLastSide == LAST_SIDE_NONE) {
            return
        }
        val constraints = constraints
        ConstraintSet()
        // Clearing drops the previous side's edge link, so switching from left to right does not
        // leave the label pinned to both edges.
        constraints.clear(lastSideLabel.id)
        constraints.constrainHeight(
            lastSideLabel.id,
            ConstraintSet.WRAP_CONTENT
        )
        constraints.constrainWidth(
            lastSideLabel.id,
            ConstraintSet.WRAP_CONTENT
        )
        constraints.connect(lastSideLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.connect(lastSideLabel.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        if (data_breastfeedingLastSide == LAST_SIDE_LEFT) {
            constraints.connect(
                lastSideLabel.id, ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
        } else if (data_breastfeedingLastSide == LAST_SIDE_RIGHT) {
            constraints.connect(
                lastSideLabel.id, ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        }
        // This set is the parent's lazily cloned one, so applying it also reapplies every
        // connection the parent made.
        this.constraints.applyTo(this)
    }

    init {
        addView(lastSideLabel)

        // The parent's init runs first and sets 10%, so this narrows the left inset to 5% of the
        // width.
        leftGuideline.setGuidelinePercent(0.05f)

        val a = context.obtainStyledAttributes(attrs, StyleableIds.BreastfeedingDataContainerView, defStyleAttr, 0)
        defaultLastSide = a.getInt(0, LAST_SIDE_NONE)
        a.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after super.onFinishInflate has connected and applied the parent's constraints.
        data_breastfeedingLastSide = defaultLastSide
    }

    companion object {
        private const val LAST_SIDE_LEFT = 1
        private const val LAST_SIDE_RIGHT = 2
        private const val LAST_SIDE_NONE = 3
    }
}
