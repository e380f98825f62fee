/*
 * View model for a layout element, created from an Element or empty. It keeps the element's actor,
 * second label and icon, and uses -1 to mean "not set" for weight and both margins. Derived
 * properties resolve the icon name and whether a weight has been set.
 */
package app.viewmodel

import android.view.Gravity
import app.layout.FeedDrawableIds
import com.britezo.layoutapi.domain.model.Element
import com.britezo.ovia.domain.model.OviaActor

open class ElementLayout : BaseViewModel {
    private var actor: OviaActor? = null
    var label2: String? = null
    var icon: String? = null
    var weight: Int
    var gravity = Gravity.START
    var marginStart: Int = -1
    var marginEnd: Int = -1
    var isVisible = false
        private set
    var expanded: Boolean? = null
    /**
     * Both constructors set weight to -1, so hasWeight stays false until a caller assigns a
     * weight.
     */
    constructor(element: Element) : super(element) {
        actor = element.actor
        label2 = element.label2
        icon = element.icon
        this.weight = -1
    }

    constructor() : super() {
        elementType = 1
        weight = -1
    }

    override fun getViewType(): Int {
        return FeedDrawableIds.elementLayout
    }

    override fun getActor(): OviaActor? {
        return actor
    }

    // Falls back to "primary" when no value or only whitespace is set
    val iconOrPrimary: String
        get() = icon.takeUnless { it.isNullOrBlank() } ?: "primary"

    /**
     * iconOrPrimary is never null, so this is true only when label2 is set and icon is exactly
     * "Font Awesome" or "Britezo"; a blank icon becomes "primary" and gives false.
     */
    val hasIconFont: Boolean
        get() = iconOrPrimary != null && label2 != null &&
            (iconOrPrimary == "Font Awesome" || iconOrPrimary == "Britezo")

    val hasWeight: Boolean
        get() = weight != -1

    companion object
}
