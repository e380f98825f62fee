/*
 * Any adapter the spinner is given is wrapped in a HintAdapter that moves each item one position
 * up. Any selection listener is wrapped so positions go one down again before it sees them. The
 * two wrappers rely on the same offset of one, so changing either means changing both.
 */
package com.britezo.parenting.ui.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner

/**
 * A spinner with an empty "nothing chosen" row at position 0 before the adapter's items. Its
 * item-selected listener gets the adapter's own positions, so the empty row arrives as -1. An error
 * is shown on the selected row's text.
 */
class MaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle,
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    /**
     * A null adapter is passed on as null, so it is never wrapped.
     */
    override fun setAdapter(adapter: SpinnerAdapter?) {
        super.setAdapter(adapter?.let { HintAdapter(it) })
    }

    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        super.setOnItemSelectedListener(listener?.let {
            object : AdapterView.OnItemSelectedListener {
                /**
                 * Example: the adapter's first item is spinner position 1 and reaches the listener
                 * as 0. The empty row at 0 reaches it as -1.
                 */
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) =
                    it.onItemSelected(parent, view, position - 1, id)

                override fun onNothingSelected(parent: AdapterView<*>) = it.onNothingSelected(parent)
            }
        })
    }

    fun setError(resId: Int) {
        setError(context.getString(resId))
    }

    /**
     * This does nothing when the selected row's view is not a TextView or no row is selected.
     */
    fun setError(error: CharSequence?) {
        (selectedView as? TextView)?.error = error
    }

    private class HintAdapter(private val items: SpinnerAdapter) : BaseAdapter() {
        /**
         * The observer is registered both here and on the wrapped adapter, so a change the wrapped
         * adapter announces reaches the spinner.
         */
        override fun registerDataSetObserver(observer: DataSetObserver) {
            super.registerDataSetObserver(observer)
            items.registerDataSetObserver(observer)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver) {
            super.unregisterDataSetObserver(observer)
            items.unregisterDataSetObserver(observer)
        }

        override fun getCount(): Int = items.count + 1

        override fun getItem(position: Int): Any? = if (position == 0) null else items.getItem(position - 1)

        override fun getItemId(position: Int): Long = if (position == 0) -1 else items.getItemId(position - 1)

        /**
         * The empty row is a new TextView with no text. convertView is never passed on, so the
         * wrapped adapter builds a new view on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            if (position == 0) TextView(parent.context) else items.getView(position - 1, null, parent)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            if (position == 0) TextView(parent.context) else items.getDropDownView(position - 1, null, parent)
    }
}
