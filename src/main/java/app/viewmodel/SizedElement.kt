/*
 * Element view model whose title and subtitle default to empty strings, and whose size is set only
 * through setSizeDp.
 */
package app.viewmodel

import android.util.Pair
import com.britezo.layoutapi.domain.model.Element

open class SizedElement(element: Element) : BaseViewModel(element) {
    val title: String = element.title ?: ""

    val subtitle: String = element.subtitle ?: ""

    var width = 0
        private set

    var height = 0
        private set

    val hasSize: Boolean
        get() = width != 0 && height != 0

    /**
     * first becomes width and second becomes height; a zero in either keeps hasSize false.
     */
    fun setSizeDp(sizeDpDimenId: Pair<Int, Int>) {
        width = sizeDpDimenId.first
        height = sizeDpDimenId.second
    }
}
