/*
 * Extends the base data circle with a side marker, a text label plus a banner image, placed beside
 * the main icon: on its left for side 1 and on its right for side 2. The starting side is read
 * from a styled attribute in the constructor but applied only in onFinishInflate, after the base
 * class has filled and applied the shared constraint set, because the setter edits that same set.
 * Each later assignment to breastfeedingLastSide normalises the value, rewires the marker's
 * constraints, then sets visibility, text, gravity and rotation.
 */
package com.britezo.parenting.ui.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.britezo.fonts.Font
import com.britezo.ovia.ui.view.OviaImageView
import com.britezo.ovia.ui.view.TextView
import com.britezo.parenting.R
import styleables.Styleable

/**
 * Data circle for breastfeeding activities.
 *
 * It can display a 'last side' icon with an abbreviated side label.
 * Last side values: 1 = left, 2 = right, 3 = none.
 * If last side is set to none, the icon and label are hidden.
 */
class BreastfeedingDataCircle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DataCircle(context, attrs, defStyleAttr) {

    /**
     * The text size comes from a dimension already converted to pixels, hence COMPLEX_UNIT_PX; the
     * label's width and height are set later by the constraint set.
     */
    private val lastSideLabel = TextView(context).apply {
        id = R.id.last_side_label
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setBackgroundColor(ContextCompat.getColor(context, R.color.data_purple))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_micro))
        typeface = Font.BOLD.get(context)
        // 6dp turned into whole pixels, e.g. 12 px at density 2, applied to the left and right
        // sides only.
        val paddingHorizontal = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics
        ).toInt()
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
    }

    private val lastSideIcon = OviaImageView(context).apply {
        id = R.id.last_side
        setImageResource(R.drawable.ic_banner_end)
        // FIT_XY stretches the drawable to whatever height the constraints give, which is the main
        // icon's height.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Raw attribute value, held until onFinishInflate so that it is applied only once the base
     * constraints exist.
     */
    private val initialLastSide: Int

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Goes through the setter, so the value is normalised and the marker constraints are added
        // on top of those the base class just applied.
        breastfeedingLastSide = initialLastSide
    }

    /**
     * The initializer writes the backing field directly, so no setter runs and the marker views
     * keep their default visibility until onFinishInflate or an explicit assignment.
     */
    var breastfeedingLastSide = 3
        set(side) {
            // unknown values are stored as none
            field = if (side !in listOf(1, 2, 3)) {
                // E.g. 0 or 7 is stored as 3, which hides the marker.
                3
            } else {
                side
            }
            // Called after the field is stored because updateConstraints reads
            // breastfeedingLastSide to choose the side.
            updateConstraints()

            when (field) {
                1 -> {
                    lastSideLabel.visibility = View.VISIBLE
                    lastSideIcon.visibility = View.VISIBLE
                    lastSideLabel.text = context.getString(R.string.left_abbreviated)
                    // Right-aligned so the abbreviation sits against the icon, which is to the
                    // label's right on this side.
                    lastSideLabel.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    // The same drawable serves both sides; here it is turned 180 degrees for the
                    // left position.
                    lastSideIcon.rotation = 180f
                }
                2 -> {
                    lastSideLabel.visibility = View.VISIBLE
                    lastSideIcon.visibility = View.VISIBLE
                    lastSideLabel.text = context.getString(R.string.right_abbreviated)
                    lastSideLabel.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    lastSideIcon.rotation = 0f
                }
                3 -> {
                    // GONE, so the hidden views take no space; their earlier constraints stay in
                    // the set.
                    lastSideLabel.visibility = View.GONE
                    lastSideIcon.visibility = View.GONE
                }
            }
        }

    private fun updateConstraints() {
        // Side 3 leaves the set untouched, and the setter only hides the views.
        if (breastfeedingLastSide == 3) {
            return
        }
        constraints.apply {
            // A height of 0 means match constraints, so the icon spans the main icon's top to
            // bottom and the label then spans the icon.
            constrainHeight(lastSideIcon.id, 0)
            constrainWidth(lastSideIcon.id, LayoutParams.WRAP_CONTENT)
            connect(lastSideIcon.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP)
            connect(lastSideIcon.id, ConstraintSet.BOTTOM, iconView.id, ConstraintSet.BOTTOM)
            constrainHeight(lastSideLabel.id, 0)
            constrainWidth(lastSideLabel.id, 0)
            connect(lastSideLabel.id, ConstraintSet.TOP, lastSideIcon.id, ConstraintSet.TOP)
            connect(lastSideLabel.id, ConstraintSet.BOTTOM, lastSideIcon.id, ConstraintSet.BOTTOM)
            // Each branch connects both horizontal anchors of both views, so switching sides
            // replaces the previous side's connections instead of leaving them behind.
            if (breastfeedingLastSide == 1) {
                connect(lastSideIcon.id, ConstraintSet.LEFT, lastSideLabel.id, ConstraintSet.RIGHT)
                connect(lastSideIcon.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT)
                connect(lastSideLabel.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                connect(lastSideLabel.id, ConstraintSet.RIGHT, lastSideIcon.id, ConstraintSet.LEFT)
            } else if (breastfeedingLastSide == 2) {
                connect(lastSideIcon.id, ConstraintSet.LEFT, iconView.id, ConstraintSet.RIGHT)
                connect(lastSideIcon.id, ConstraintSet.RIGHT, lastSideLabel.id, ConstraintSet.LEFT)
                connect(lastSideLabel.id, ConstraintSet.LEFT, lastSideIcon.id, ConstraintSet.RIGHT)
                connect(lastSideLabel.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            }
        }
        // Applies the whole shared set to this layout, base layout included.
        constraints.applyTo(this)
    }

    init {
        // Added in the constructor, before onFinishInflate first touches the lazy constraint set,
        // so its clone includes these two views.
        addView(lastSideLabel)
        addView(lastSideIcon)

        val a = context.obtainStyledAttributes(attrs, Styleable.BreastfeedingDataCircle, defStyleAttr, 0)
        initialLastSide = a.getInt(0, 3)
        a.recycle()
    }
}
