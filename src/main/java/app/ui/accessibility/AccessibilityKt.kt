@file:JvmName("AccessibilityKt")

package app.ui.accessibility

import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.res.ids.PluralIds
import com.google.android.material.textfield.TextInputEditText

/**
 * Passes this view and its window insets to [applyInsets] whenever insets are applied.
 */
fun View.applyWindowInsets(applyInsets: (View, Insets) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, compatInsets ->
        applyInsets(
            view,
            compatInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        )
        // Returned unconsumed, so child views still receive the same insets.
        compatInsets
    }
}

fun TextView.markRequired() {
    // Each helper here calls setAccessibilityDelegate, so using two of them on one view keeps only
    // the last.
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Read after super, so it holds the text the framework filled in.
                val labelText = info.text
                if (!labelText.isNullOrEmpty()) {
                    //remove the * sign
                    val withoutStar = labelText.removeSuffix("*")
                    // The spoken label drops the star and appends a comma plus a string resource,
                    // so it differs from the visible text.
                    val newLabel =
                        SpannableStringBuilder(withoutStar).append(
                            ", " + resources.getString(
                                PluralIds.daysPlural
                            )
                        )
                    info.setContentDescription(newLabel)
                }
            }
        }
    )
}

/**
 * Focuses this view and triggers the talkback to start reading the view's content.
 */
fun View.focusAndAnnounce() {
    requestFocus()
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

/**
 * Focuses this view before drawing. While talkback is enabled, this is repeated until the view
 * has gained accessibility focus.
 */
fun View.focusWhenTalkBackEnabled(
    isTalkBackEnabled: () -> Boolean
) {

    // Runs before every draw until removed, calling focusAndAnnounce on each pass.
    viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {

            focusAndAnnounce()

            val talkBackEnabled = isTalkBackEnabled()
            //consider this a successful call only if the view actually gained focus
            if (talkBackEnabled && isAccessibilityFocused || !talkBackEnabled) {
                viewTreeObserver.removeOnPreDrawListener(this)
            }

            // Always true, so the pending draw is never cancelled.
            return true
        }
    })

}

/**
 * Adds a custom a11y label for the click action of the view.
 */
fun View.setAccessibilityLabel(label: CharSequence) {
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        label
                    )
                )
            }
        }
    )
}

fun TextInputEditText.setAccessibilityHint(hint: CharSequence) {
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setHintText(hint)
            }
        }
    )
}

/**
 * Sets any/all margins to the given view.
 */
fun View.setMargins(
    left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
    top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
    bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
    // Requires MarginLayoutParams; the cast throws otherwise. Sides not passed keep their current
    // margins.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(left, top, right, bottom)
    // Reassigned so the view relayouts with the new margins.
    layoutParams = params
}

/**
 * Sets the tinting on the inner of this layer drawable.
 */
fun TextView.tintBackground(defaultTint: Int, filledTint: Int, forceDefault: Boolean = false) {
    val color =
        if (text.isNullOrEmpty() || forceDefault) defaultTint else filledTint
    // Background must be a LayerDrawable; only layer 0 is tinted.
    val updatedDrawable = (background as LayerDrawable)
    (updatedDrawable.getDrawable(0)).setTint(color)
    background = updatedDrawable
}

/**
 * Sets TalkBack heading properties depending on API level.
 */
@Suppress("DEPRECATION")
fun View.setHeadingFlag(heading: Boolean = true) {
    // API 28 and up use the View property; older versions fall back to a delegate that replaces
    // any existing one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isAccessibilityHeading = heading
    } else {
        ViewCompat.setAccessibilityDelegate(
            this,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setHeading(heading)
                }
            }
        )
    }
}

/**
 * Marks the view as a Heading for TalkBack.
 */
fun View.setHeading() = setHeadingFlag()

/**
 * Marks this view as a heading for accessibility services.
 */
fun View.markAsHeading() = setHeadingFlag()

/**
 * Marks this view as a heading for accessibility services.
 */
fun View.markHeading() = setHeadingFlag()

/**
 * Makes TalkBack announce changes of this view's content politely.
 */
fun View.setLiveRegion() {
    ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
}
