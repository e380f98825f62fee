package com.britezo.parenting.ui.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.withStyledAttributes
import com.britezo.fonts.Font
import com.britezo.parenting.R
import phrase.PhraseBuilder

/**
 * Extends DataContainerView with two rows, one for the pee count and one for the poo count, each
 * an icon followed by a label. The four child views are built in code and added in init. Init then
 * seeds both counts from styled attributes through their setters, so the labels get text at once.
 * applyChildConstraints stacks the pee row under the inherited iconView and the poo row under the
 * pee row, centring each label vertically beside its icon.
 */
class DiaperDataContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DataContainerView(context, attrs, defStyleAttr) {

    var data_peeAmount: Int = 0
        set(value) {
            // A value of 1 uses the one_time string. Any other value of 0 or more fills
            // multiple_times, so 3 puts amount=3 and 0 puts amount=0. A negative value leaves the
            // label text unchanged.
            when {
                value == 1 -> peeTextView.text =
                    context.getString(R.string.one_time)

                value >= 0 -> {
                    peeTextView.text = PhraseBuilder
                        .fromView(this, R.string.multiple_times)
                        .put("amount", value)
                        .format()
                        .toString()
                }
            }
            // The value is stored even when it is negative, although the label was not updated for
            // it.
            field = value
        }

    var data_pooAmount: Int = 0
        set(value) {
            // Same rules as data_peeAmount, applied to pooTextView.
            when {
                value == 1 -> pooTextView.text =
                    context.getString(R.string.one_time)

                value >= 0 -> {
                    pooTextView.text = PhraseBuilder
                        .fromView(this, R.string.multiple_times)
                        .put("amount", value)
                        .format()
                        .toString()
                }
            }
            field = value
        }

    private val peeIconView: ImageView = ImageView(context).apply {
        // Each view gets a fixed resource id because ConstraintSet connects views by id.
        id = R.id.pee_icon
        setImageResource(R.drawable.ic_pee_dashboard)
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private val pooIconView: ImageView = ImageView(context).apply {
        id = R.id.poo_icon
        setImageResource(R.drawable.ic_poo_dashboard)
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private val peeTextView: TextView = TextView(context).apply {
        id = R.id.pee_text
        typeface = Font.SEMI_BOLD.get(context)
        // getDimension already returns pixels, so the size is set in px to avoid scaling it a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text14))
        setTextColor(ContextCompat.getColor(context, R.color.gray_100))
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private val pooTextView: TextView = TextView(context).apply {
        id = R.id.poo_text
        typeface = Font.SEMI_BOLD.get(context)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text14))
        setTextColor(ContextCompat.getColor(context, R.color.gray_100))
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * This block must stay below the view properties: Kotlin runs initializers in declaration
     * order, and the setters called here write to peeTextView and pooTextView.
     */
    init {
        addView(peeIconView)
        addView(pooIconView)
        addView(peeTextView)
        addView(pooTextView)

        // withStyledAttributes recycles the TypedArray after the block. Missing attributes default
        // both counts to 0, which still fills the labels through the setters.
        context.withStyledAttributes(
            set = attrs,
            attrs = R.styleable.DiaperDataContainerView,
            defStyleAttr = defStyleAttr
        ) {
            // attribute indexes 0 and 1: pee and poo amounts
            data_peeAmount = getInt(0, 0)
            data_pooAmount = getInt(1, 0)
        }
    }

    override fun applyChildConstraints() {
        // The parent's constraints run first, then connections for the four views built here are
        // added to the same constraints set.
        super.applyChildConstraints()

        // 4dp and 10dp are converted to pixels and truncated; at a density of 2.0 that gives 8px
        // and 16px.
        val paddingIconDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        ).toInt()
        val paddingTextDp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
        ).toInt()

        constraints.apply {
            // Pee Icon
            connect(peeIconView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, paddingIconDp)
            // Pinning both horizontal edges to iconView centres the pee icon beneath it.
            connect(peeIconView.id, ConstraintSet.LEFT, iconView.id, ConstraintSet.LEFT)
            connect(peeIconView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.RIGHT)

            // Pee Text
            connect(peeTextView.id, ConstraintSet.BOTTOM, peeIconView.id, ConstraintSet.BOTTOM)
            connect(peeTextView.id, ConstraintSet.TOP, peeIconView.id, ConstraintSet.TOP)
            // With top and bottom both tied to the icon, the label is centred vertically on it,
            // and its left edge sits 10dp right of the icon.
            connect(peeTextView.id, ConstraintSet.LEFT, peeIconView.id, ConstraintSet.RIGHT, paddingTextDp)

            // Poo Icon
            connect(pooIconView.id, ConstraintSet.TOP, peeIconView.id, ConstraintSet.BOTTOM, paddingIconDp)
            connect(pooIconView.id, ConstraintSet.LEFT, peeIconView.id, ConstraintSet.LEFT)
            connect(pooIconView.id, ConstraintSet.RIGHT, peeIconView.id, ConstraintSet.RIGHT)

            // Poo Text
            connect(pooTextView.id, ConstraintSet.BOTTOM, pooIconView.id, ConstraintSet.BOTTOM)
            connect(pooTextView.id, ConstraintSet.TOP, pooIconView.id, ConstraintSet.TOP)
            connect(pooTextView.id, ConstraintSet.LEFT, pooIconView.id, ConstraintSet.RIGHT, paddingTextDp)
        }
    }
}
