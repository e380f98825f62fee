/*
 * A LinearLayout that pairs a circular image with a text label, the label placed on one of four
 * sides of the image. During construction, the styled attributes are read and one of four layouts
 * is inflated into this view, chosen by the position attribute; the frame, image and text views
 * are then looked up from that layout. The image comes from an explicit drawable, a configured
 * default or a built-in avatar, and loadImage can later replace it from a URL through Coil.
 * setText, setTextColor and loadImage all use views that are only assigned in init.
 */
package com.britezo.parenting.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import com.britezo.ovia.ui.view.CircularImageView
import com.britezo.ovia.utils.ColorUtils
import com.britezo.parenting.R
import display.DisplayUtils

class CircularCompoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These lateinit fields are assigned only inside applyAttributes, so they are ready once
     * construction finishes.
     */
    private lateinit var image: CircularImageView
    private lateinit var imageFrame: FrameLayout
    private lateinit var textView: TextView

    init {
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Every attribute is read before any layout is inflated, and the TypedArray is recycled in
     * finally so it is released even if a read throws.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.CircularCompoundImageView,
            defStyleAttr, 0
        )

        val imageDrawable: Drawable?
        val foreground: Drawable?
        val defaultImage: Drawable?
        val viewSize: Int
        val marginSize: Int
        val allCaps: Boolean
        val position: Int
        val text: String?
        val textColor: Int
        val textSize: Float
        val textLetterSpacing: Float
        // Each value is read by index into the styleable array, and the second argument is
        // returned when the attribute is unset; for example, viewSize falls back to 56dp converted
        // to pixels.
        try {
            imageDrawable = array.getDrawable(6)
            foreground = array.getDrawable(2)
            defaultImage = array.getDrawable(1)
            viewSize = array.getDimensionPixelSize(
                3,
                DisplayUtils.dpToPx(context, 56f)
            )
            marginSize = array.getDimensionPixelSize(
                5,
                0
            )
            allCaps = array.getBoolean(0, false)
            // When the position attribute is unset, the label goes below the image (3).
            position = array.getInt(9, POSITION_BOTTOM)
            text = array.getString(7)
            textColor = array.getColor(8, ColorUtils.resolveColorAttr(context, android.R.attr.textColorPrimary))
            textSize = array.getDimension(10, resources.getDimension(R.dimen.text14))
            textLetterSpacing = array.getFloat(4, 0f)
        } finally {
            array.recycle()
        }

        // Each branch inflates its layout with attachToRoot set to true and pads one side of the
        // label by marginSize; for example, marginSize 8 with POSITION_TOP gives bottom padding 8
        // and no other padding.
        when (position) {
            POSITION_LEFT -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.circular_compound_image_view_left, this, true)
                textView = findViewById(android.R.id.text1)
                textView.setPadding(0, 0, marginSize, 0)
            }
            POSITION_TOP -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.circular_compound_image_view_top, this, true)
                textView = findViewById(android.R.id.text1)
                textView.setPadding(0, 0, 0, marginSize)
            }
            POSITION_RIGHT -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.circular_compound_image_view_right, this, true)
                textView = findViewById(android.R.id.text1)
                textView.setPadding(marginSize, 0, 0, 0)

            }
            POSITION_BOTTOM -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.circular_compound_image_view_bottom, this, true)
                textView = findViewById(android.R.id.text1)
                textView.setPadding(0, marginSize, 0, 0)
            }
            else -> {
                // For an unrecognised position, no layout is inflated, and this TextView is
                // created without being added to the view.
                textView = TextView(context)
            }
        }

        imageFrame = findViewById(R.id.image_frame)
        // Without a foreground attribute, the frame keeps whatever foreground its layout defines.
        if (foreground != null) {
            imageFrame.foreground = foreground
        }

        image = findViewById(R.id.image)
        // The existing layout params are changed in place, and width and height share viewSize, so
        // the image is square.
        image.layoutParams.width = viewSize
        image.layoutParams.height = viewSize

        // Explicit image first, then the configured default, then the built-in avatar
        image.setImageDrawable(imageDrawable ?: defaultImage
            ?: ContextCompat.getDrawable(context, R.drawable.ic_default_avatar_child))

        textView.setAllCaps(allCaps)
        textView.text = text
        textView.setTextColor(textColor)
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.letterSpacing = textLetterSpacing
    }


    /**
     * A null or empty URL does nothing and leaves the current drawable in place. Otherwise the
     * built-in avatar is shown while loading and again on failure. Passing allowHardware false
     * makes Coil produce software bitmaps.
     */
    fun loadImage(imageUrl: String?, allowHardware: Boolean = true) {
        if (!imageUrl.isNullOrEmpty()) {
            val loader = Coil.imageLoader(image.context)
            val request = ImageRequest.Builder(image.context)
                .data(imageUrl)
                .target(image)
                .allowHardware(allowHardware)
                .placeholder(R.drawable.ic_default_avatar_child)
                .error(R.drawable.ic_default_avatar_child)
                .build()
            loader.enqueue(request)
        }
    }

    fun setText(text: String?) {
        textView.text = text
    }

    /**
     * Takes a resolved colour value, not a resource id.
     */
    fun setTextColor(@ColorInt textColor: Int) {
        textView.setTextColor(textColor)
    }

    /**
     * These values mirror the integers of the position attribute, and any other value reaches the
     * else branch.
     */
    companion object {

        private const val POSITION_BOTTOM = 3

        private const val POSITION_RIGHT = 2

        private const val POSITION_TOP = 1

        private const val POSITION_LEFT = 0
    }

}
