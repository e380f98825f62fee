/*
 * Draws a filled, outlined circle behind a ConstraintLayout that stacks an icon-font glyph, a
 * subtitle and a time string in a vertical chain. Styled attributes seed the colour and the texts
 * in the constructor, and the public setters write straight through to the child views and the
 * paints. onMeasure forces a square, onSizeChanged derives the radius and a rounded clip path from
 * the size, and onDraw paints the circles from those values. Subclasses add views in their
 * constructors and extend layoutChildren; all of them share one lazily cloned ConstraintSet that
 * onFinishInflate fills and applies.
 */
package com.britezo.parenting.ui.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import colors.ColorMixer
import com.britezo.fonts.Font
import com.britezo.ovia.ui.view.TextView
import com.britezo.ovia.utils.ThemeAttributes
import com.britezo.parenting.R
import styleables.Styleable
import kotlin.math.min

/**
 * Generic layout for data activity circle.
 *
 * The layout has only 3 views as children : icon view, subtitle view, time view.
 * They are laid out using a constraint layout, and are centered within the circle.
 * If you want to display more information within the circle you have to add your view and override
 * 'layoutChildren' to add its constraints.
 */
open class DataCircle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint()
    private val clipPath = Path()
    /**
     * Set in onSizeChanged from the view width and read by onDraw.
     */
    private var radius = 0f
    /**
     * These initializers write the fields only; the views get their text when the constructor
     * calls the public setters.
     */
    private var icon: String = ""
        set(value) {
            field = value
            iconView.text = value
        }
    private var subtitle: String = ""
        set(value) {
            field = value
            subtitleView.text = value
        }
    private var timeString: String = ""
        set(value) {
            field = value
            timeView.text = value
        }
    /**
     * Assigned in the constructor from 4dp, e.g. 8 px at density 2, and also used as the inset of
     * the clip rectangle.
     */
    private val strokeWidth: Float

    var dataCircleColor = Color.WHITE
        set(value) {
            field = value
            fillPaint.color = value
            // The stroke and the subtitle text share one colour derived from white and the fill
            // colour, so a new fill colour recolours all three.
            val strokeColor = ColorMixer.blend(Color.WHITE, value, 0.29)
            strokePaint.color = strokeColor
            subtitleView.setTextColor(strokeColor)
        }

    var dataCircleIcon: String
        get() = icon
        set(value) {
            icon = value
        }

    var dataCircleSubtitle: String
        get() = subtitle
        set(value) {
            subtitle = value
        }

    var dataCircleTimeString: String
        get() = timeString
        set(value) {
            timeString = value
        }

    /**
     * Public, so subclasses can anchor their own views to its id.
     */
    var iconView: TextView = TextView(context)
    private val subtitleView: TextView = TextView(context)
    private val timeView: TextView = TextView(context)

    /**
     * Cloned from the children present at first access. That first access is layoutChildren in
     * onFinishInflate, after every constructor has added its views, so subclass views are
     * included; views added afterwards are not.
     */
    protected val constraints: ConstraintSet by lazy {
        val constraints = ConstraintSet()
        constraints.clone(this)
        constraints
    }

    /**
     * Chains icon, subtitle and time from the parent's top to its bottom, each centred
     * horizontally; the chain style is set on the head view, iconView.
     */
    protected open fun layoutChildren() {
        // 6dp gap above the subtitle, e.g. 18 px at density 3, truncated by toInt.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)

        constraints.apply {
            connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(iconView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(iconView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            connect(iconView.id, ConstraintSet.BOTTOM, subtitleView.id, ConstraintSet.TOP)

            connect(subtitleView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.BOTTOM, margin.toInt())
            connect(subtitleView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(subtitleView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            connect(subtitleView.id, ConstraintSet.BOTTOM, timeView.id, ConstraintSet.TOP)

            connect(timeView.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.BOTTOM)
            connect(timeView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(timeView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            connect(timeView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            setVerticalChainStyle(iconView.id, 2)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val xCenter = width / 2f
        val yCenter = height / 2f

        canvas.drawCircle(xCenter, yCenter, radius, fillPaint)
        // A stroke is centred on its path, so growing the radius by half the stroke width puts the
        // ring's inner edge on the fill's edge.
        canvas.drawCircle(xCenter, yCenter, radius + strokeWidth / 2, strokePaint)
        // The clip is set after both circles, so it does not cut them.
        canvas.clipPath(clipPath)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Fills the shared set and applies it in one step; a subclass override of layoutChildren
        // runs here too.
        layoutChildren()
        constraints.applyTo(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure still measures the children first; only the width spec decides the final
        // square size, and the height spec is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // square view; an unspecified or at-most width falls back to the screen width
        val width = resources.displayMetrics.widthPixels
        // The local width shadows the view's width property. E.g. AT_MOST 1200 on a screen 1080
        // pixels wide gives 1080, and EXACTLY 300 gives 300.
        val finalSize = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(width, widthSize)
            MeasureSpec.UNSPECIFIED -> width
            else -> 0
        }

        setMeasuredDimension(finalSize, finalSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer division happens before the subtraction: w = 400 gives 400 * 23 / 50 = 184,
        // minus an 8 px stroke = 176.
        radius = w * 23 / 50 - strokeWidth
        // Inset by strokeWidth on every side; with the numbers above the rectangle runs from 8 to
        // 392 and its corner radius is 176.
        val rect = RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth)
        // addRoundRect appends to clipPath, so the path is cleared first.
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }

    /**
     * Declared after the three TextViews because Kotlin runs initializers in order and the setters
     * below write into those views.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, Styleable.DataCircle, defStyleAttr, 0)
        // Styleable indices: 1 is the icon text (plus glyph by default), 0 the colour (theme
        // colorPrimary by default), 2 the subtitle and 3 the time; each goes through its public
        // setter, so the views update at once.
        dataCircleIcon = a.getString(1) ?: context.getString(R.string.ic_plus)
        dataCircleColor =
            a.getColor(0, ThemeAttributes.resolveColor(context, R.attr.colorPrimary))
        dataCircleSubtitle = a.getString(2) ?: ""
        dataCircleTimeString = a.getString(3) ?: ""
        a.recycle()

        strokePaint.style = Paint.Style.STROKE
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        strokePaint.strokeWidth = strokeWidth

        val white = ContextCompat.getColor(context, R.color.white)
        iconView.apply {
            id = R.id.icon
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_xlarge))
            typeface = Font.ICONS.get(context)
            setTextColor(white)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        }
        addView(iconView)

        subtitleView.apply {
            id = R.id.subtitle
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_micro))
            typeface = Font.SEMI_BOLD.get(context)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        }
        addView(subtitleView)

        timeView.apply {
            id = R.id.time
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_micro))
            typeface = Font.BOLD.get(context)
            setTextColor(white)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        }
        addView(timeView)

        // ViewGroups skip onDraw by default; without this call the circles would not be painted.
        setWillNotDraw(false)
    }

    companion object
}
