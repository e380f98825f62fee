package childfilter

import android.view.View
import android.widget.AdapterView

/**
 * Spinner listener of the child filter: reports the picked ChildFilterItem, and remembers its
 * position as the adapter's selected position.
 */
abstract class ChildFilterSelectionListener(private val adapter: SpinnerFilterAdapter) :
    AdapterView.OnItemSelectedListener {

    abstract fun onItemSelected(item: ChildFilterItem, pos: Int)

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter.selectedPosition = position
        onItemSelected(adapter.getItem(position), position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
