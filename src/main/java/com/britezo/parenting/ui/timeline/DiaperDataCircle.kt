/*
 * Adds a row of two counters below the base circle's icon: a number and a glyph for pee, then a
 * number and a glyph for poo, each glyph in its own colour. The four views are created as
 * properties and added in the constructor, so the shared constraint set cloned in onFinishInflate
 * includes them. layoutChildren chains them horizontally after the base layout is set up. The
 * counts come from styled attributes and can be changed later through setters that ignore negative
 * values.
 */
package com.britezo.parenting.ui.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.britezo.fonts.Font
import com.britezo.ovia.ui.view.TextView
import com.britezo.parenting.R
import styleables.Styleable

/**
 * Data circle for diaper changes.
 *
 * It can display number of pee changes, and number of poo changes, with the appropriate icons.
 * Number of displayed changes cannot be negative.
 */
class DiaperDataCircle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DataCircle(context, attrs, defStyleAttr) {

    private val peeIcon = TextView(context).apply {
        id = R.id.pee_icon
        typeface = Font.ICONS.get(context)
        text = context.getString(R.string.ic_period)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_medium))
        setTextColor(ContextCompat.getColor(context, R.color.data_yellow))
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
    }

    private val pooIcon = TextView(context).apply {
        id = R.id.poo_icon
        typeface = Font.ICONS.get(context)
        text = context.getString(R.string.ic_poo)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_medium))
        setTextColor(ContextCompat.getColor(context, R.color.data_brown))
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Starts with no text; the setter call in the constructor fills it in.
     */
    private val peeText = TextView(context).apply {
        id = R.id.pee_text
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small_to_medium))
        setTextColor(ContextCompat.getColor(context, R.color.white))
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
    }

    private val pooText = TextView(context).apply {
        id = R.id.poo_text
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small_to_medium))
        setTextColor(ContextCompat.getColor(context, R.color.white))
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
    }

    override fun layoutChildren() {
        // The base chain comes first, so this method only adds to the same set before
        // onFinishInflate applies it.
        super.layoutChildren()

        // 4dp in whole pixels, e.g. 12 px at density 3, used as the offset below the icon and as
        // the gap before each next view.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()

        constraints.apply {
            // All four views hang off the icon's bottom, so the row sits directly below it.
            connect(peeText.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, margin)
            // Each view's right anchor goes to the next view and its left anchor back to the
            // previous one; these mutual links form the chain from the parent's left edge to its
            // right.
            connect(peeText.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(peeText.id, ConstraintSet.RIGHT, peeIcon.id, ConstraintSet.LEFT, margin)

            connect(peeIcon.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, margin)
            connect(peeIcon.id, ConstraintSet.LEFT, peeText.id, ConstraintSet.RIGHT)
            connect(peeIcon.id, ConstraintSet.RIGHT, pooText.id, ConstraintSet.LEFT, margin)

            connect(pooText.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, margin)
            connect(pooText.id, ConstraintSet.LEFT, peeIcon.id, ConstraintSet.RIGHT)
            connect(pooText.id, ConstraintSet.RIGHT, pooIcon.id, ConstraintSet.LEFT, margin)

            connect(pooIcon.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, margin)
            connect(pooIcon.id, ConstraintSet.LEFT, pooText.id, ConstraintSet.RIGHT)
            connect(pooIcon.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)

            // The chain style is set on the head view, peeText.
            setHorizontalChainStyle(peeText.id, 2)
        }
    }

    /**
     * A negative value leaves both the field and the text unchanged, e.g. setting -1 after 2 still
     * shows 2.
     */
    var peeAmount = 0
        set(value) {
            if (value >= 0) {
                field = value
                peeText.text = Integer.toString(value)
            }
        }

    var pooAmount = 0
        set(value) {
            if (value >= 0) {
                field = value
                pooText.text = Integer.toString(value)
            }
        }

    /**
     * Declared after peeAmount and pooAmount: Kotlin runs initializers in order, so placing this
     * block earlier would let their = 0 initializers reset the fields after the attributes were
     * applied, while the text kept the attribute values.
     */
    init {
        addView(peeIcon)
        addView(pooIcon)
        addView(peeText)
        addView(pooText)

        val a = context.obtainStyledAttributes(attrs, Styleable.DiaperDataCircle, defStyleAttr, 0)
        // Indices 0 and 1 give the pee and poo counts, default 0; a negative attribute is dropped
        // by the setter, leaving the field at 0 and the text empty.
        peeAmount = a.getInt(0, 0)
        pooAmount = a.getInt(1, 0)
        a.recycle()
    }

    companion object
}
