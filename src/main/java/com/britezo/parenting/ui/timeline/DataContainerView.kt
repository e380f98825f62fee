/*
 * Builds a rounded, colored card in code: three percentage guidelines, an icon, a subtitle beside
 * it and a centered time line near the bottom. Styled attributes with theme fallbacks fill the
 * data_ properties during construction, and the icon and text setters push straight into the child
 * views. Layout lives in one lazily cloned ConstraintSet that subclasses extend through
 * applyChildConstraints and that onFinishInflate applies. The background is painted in onDraw as a
 * rounded rectangle beneath the children.
 */
package com.britezo.parenting.ui.timeline

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import icons.MilestoneIconMapperProvider
import app.styles.StyleableIds
import com.britezo.fonts.Font
import com.britezo.ovia.utils.ColorUtils
import com.britezo.parenting.R

open class DataContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The string is a key that MilestoneIconMapperProvider turns into a drawable resource each
     * time the property is set; init defaults it to the ic_plus string.
     */
    var data_icon = ""
        set(value) {
            field = value
            iconView.setImageResource(
                MilestoneIconMapperProvider.getInstance().getIconRes(data_icon)
            )
        }
    /**
     * Java callers see these setters under the given names. drawBackground reads the background
     * color at each draw, while init copies the other three colors onto the child views once.
     */
    @set:JvmName("setBackground")
    var data_backgroundColor = Color.WHITE
    @set:JvmName("setIconColor")
    var data_iconColor = Color.WHITE
    @set:JvmName("setSubtitleColor")
    var data_subtitleColor = Color.WHITE
    @set:JvmName("setTimeColor")
    var data_timeColor = Color.WHITE
    /**
     * Has no initializer; init assigns it from attribute 1 or the data_container_corner_radius
     * dimension.
     */
    @set:JvmName("setCornerRadius")
    var data_cornerRadius: Float
    private val fillPaint = Paint()
    private val clipPath = Path()
    private val bounds = RectF()
    /**
     * SRC writes the fill color, alpha included, over the destination instead of blending it.
     */
    private val srcXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)

    private val topGuideline: Guideline = createGuideline(context, ConstraintLayout.LayoutParams.HORIZONTAL)
    val leftGuideline: Guideline = createGuideline(context, ConstraintLayout.LayoutParams.VERTICAL)
    private val bottomGuideline: Guideline = createGuideline(context, ConstraintLayout.LayoutParams.HORIZONTAL)
    /**
     * The data_icon and text setters run from init, so these views must be declared above the init
     * block; Kotlin runs property initializers and init in declaration order.
     */
    val iconView: AppCompatImageView = AppCompatImageView(context)
    private val subtitleView: AppCompatTextView = AppCompatTextView(context)
    private val timeView: AppCompatTextView = AppCompatTextView(context)
    var data_subtitleString = ""
        set(value) {
            field = value
            subtitleView.text = value
        }
    var data_timeString: String = ""
        set(value) {
            field = value
            timeView.text = value
        }

    /**
     * super.onDraw is not called; children are drawn afterwards in dispatchDraw, so the fill sits
     * beneath them.
     */
    override fun onDraw(canvas: Canvas) {
        drawBackground(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyChildConstraints()
        constraints.applyTo(this)
    }

    protected open fun applyChildConstraints() {
        val paddingSmall = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            resources.displayMetrics
        ).toInt()

        // The icon is anchored to the 10% guidelines: in a 300×200px view its top sits 20px down
        // and its start 30px in.
        constraints.connect(
            iconView.id, ConstraintSet.TOP, topGuideline.id, ConstraintSet.BOTTOM
        )
        constraints.connect(
            iconView.id, ConstraintSet.START, leftGuideline.id, ConstraintSet.END
        )
        // Tying both top and bottom to the icon centers the subtitle vertically on it, 4dp to its
        // right.
        constraints.connect(subtitleView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP)
        constraints.connect(
            subtitleView.id, ConstraintSet.BOTTOM, iconView.id, ConstraintSet.BOTTOM
        )
        constraints.connect(subtitleView.id, ConstraintSet.LEFT, iconView.id, ConstraintSet.RIGHT, paddingSmall)

        // The time view spans the full width with centered text, and its bottom rests on the 79%
        // guideline, which is 158px down in a 200px-high view.
        constraints.connect(
            timeView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT
        )
        constraints.connect(
            timeView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT
        )
        constraints.connect(
            timeView.id, ConstraintSet.BOTTOM, bottomGuideline.id, ConstraintSet.TOP
        )
    }

    private fun drawBackground(canvas: Canvas) {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = data_backgroundColor
        fillPaint.xfermode = srcXfermode

        bounds.top = 0f
        bounds.left = 0f
        bounds.right = width.toFloat()
        bounds.bottom = height.toFloat()

        clipPath.reset()
        clipPath.addRect(bounds, Path.Direction.CW)
        canvas.drawRoundRect(bounds, data_cornerRadius, data_cornerRadius, fillPaint)
    }

    /**
     * Cloned from the view on first access, so by then every child must already be added and carry
     * an id, or ConstraintSet.clone throws.
     */
    protected val constraints: ConstraintSet by lazy { createConstraintsFor(this) }

    private fun createConstraintsFor(dataContainerView: DataContainerView): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(dataContainerView)
        return constraints
    }

    private fun createGuideline(context: Context, orientation: Int): Guideline {
        return Guideline(context).apply {
            id = generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.orientation = orientation
            }
        }
    }

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableIds.DataContainerView, defStyleAttr, 0)
        // Attribute indices follow the styleable array: 0 background, 1 corner radius, 2 icon, 3
        // icon color, 4 subtitle color, 5 subtitle, 6 time color, 7 time.
        data_icon = a.getString(2) ?: context.getString(R.string.ic_plus)
        data_backgroundColor = a.getColor(
            0, ColorUtils.getThemeColor(context, R.attr.colorPrimary)
        )
        data_iconColor = a.getColor(
            3, ColorUtils.getThemeColor(context, R.attr.colorAccent)
        )
        data_subtitleColor = a.getColor(
            4, context.getColor(R.color.gray_80)
        )
        data_timeColor = a.getColor(
            6, context.getColor(R.color.gray_100)
        )
        data_subtitleString = a.getString(5) ?: ""
        data_timeString = a.getString(7) ?: ""
        val cornerRadiusRes = context.resources.getDimension(R.dimen.data_container_corner_radius)
        data_cornerRadius = a.getDimension(1, cornerRadiusRes)
        a.recycle()

        addView(topGuideline)
        // Each percent is set after addView and is a fraction of this view's height for horizontal
        // guidelines or width for vertical ones.
        topGuideline.setGuidelinePercent(0.1f)
        addView(leftGuideline)
        leftGuideline.setGuidelinePercent(0.1f)
        addView(bottomGuideline)
        bottomGuideline.setGuidelinePercent(0.79f)

        val size = resources.getDimension(R.dimen.thirty).toInt()
        iconView.id = R.id.icon
        iconView.layoutParams = ConstraintLayout.LayoutParams(size, size)
        iconView.imageTintList = ColorStateList.valueOf(data_iconColor)
        addView(iconView)

        val regular = Font.SEMI_BOLD
        subtitleView.id = R.id.sub_title
        subtitleView.typeface = regular.get(context)
        subtitleView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Adds 1px and scales line height to 0.9, tightening wrapped subtitle lines.
        subtitleView.setLineSpacing(1f, 0.9f)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text14))
        subtitleView.setTextColor(data_subtitleColor)
        addView(subtitleView)
        timeView.id = R.id.time
        timeView.typeface = regular.get(context)
        timeView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        timeView.gravity = Gravity.CENTER
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text14))
        timeView.setTextColor(data_timeColor)
        addView(timeView)

        // ViewGroups skip onDraw by default; without this call the rounded background is never
        // painted.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }
}
