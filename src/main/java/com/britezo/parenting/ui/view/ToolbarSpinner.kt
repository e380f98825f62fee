package com.britezo.parenting.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner

/**
 * The toolbar's title spinner. A tap goes to its ClicksDelegate when one is set, which opens the
 * drop-down as a plain spinner does (subclasses add to that, e.g. tracking the tap).
 */
class ToolbarSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle,
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    private var currentDelegate: ClicksDelegate? = null

    /** The delegate set, which spinner adapters also give their item views as click listener. */
    val clicksDelegate: ClicksDelegate?
        get() = currentDelegate

    fun setClicksDelegate(delegate: ClicksDelegate?) {
        currentDelegate = delegate
    }

    override fun performClick(): Boolean {
        val delegate = clicksDelegate ?: return super.performClick()
        delegate.onClick(this)
        return true
    }

    private fun openDropDown(): Boolean = super.performClick()

    /** Handles a tap on the spinner; the base opens the drop-down. */
    open class ClicksDelegate(private val spinner: ToolbarSpinner) : View.OnClickListener {
        override fun onClick(view: View) {
            spinner.openDropDown()
        }
    }
}
