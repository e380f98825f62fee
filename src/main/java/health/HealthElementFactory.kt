/*
 * Extends the shared element factory with health-screen adjustments. Icon and chevron layouts get
 * their label2 restyled, and type 2 elements with an image URL become fixed-size elements without
 * going through the base factory. The first child of a "benefits" cell takes its expanded state
 * from the source element and a fixed text colour.
 */
package health

import android.util.Pair
import binding.ElementFactory
import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.Element
import factory.HealthViewModelFactory
import healthres.HealthColors
import healthres.IconDimens
import text.SpannableUtils
import app.viewmodel.BaseViewModel
import app.viewmodel.CellViewModel
import app.viewmodel.ElementLayout
import app.viewmodel.SizedElement

open class HealthElementFactory(healthViewModelFactory: HealthViewModelFactory) :
    ElementFactory(healthViewModelFactory) {

    /**
     * The base configuration runs first, then label2 is restyled only for layouts labelled icon or
     * chevron.
     */
    override fun configureElement(oviaElement: BaseViewModel, element: CellElement?) {
        super.configureElement(oviaElement, element)

        if (oviaElement is ElementLayout) {
            when (oviaElement.label) {
                "icon", "chevron" -> oviaElement.let {
                    it.label2 = SpannableUtils.styled(it.label2)
                }
            }
        }
    }

    override fun createElement(element: Element?): BaseViewModel? {
        // Type 2 elements with an image url get a fixed size
        if (element?.getType() == 2) {
            val url = element.getImageUrl()
            if (url != null) {
                // Returns before super.createElement, so these elements get none of the base
                // factory's handling. URLs ending in ovia-health.png replace the smaller size with
                // the larger one, and type 2 elements without a URL fall through to the base
                // factory.
                return SizedElement(element).apply {
                    sizeDp = Pair(IconDimens.ICON_SMALLER, IconDimens.ICON_SMALL)
                    if (url.endsWith("ovia-health.png")) {
                        sizeDp = Pair(IconDimens.ICON_LARGER, IconDimens.ICON_LARGE)
                    }
                }
            }
        }
        // A null result from the base factory ends here as null.
        val element1 = super.createElement(element) ?: return null

        if (element1 is CellViewModel) {
            when (element1.label) {
                "benefits" -> element1.children[0].let {
                    if (it is ElementLayout) {
                        (element as? CellElement)?.takeIf { e -> e.hasExpandedState() }?.let { e ->
                            it.expanded = e.isExpanded()
                        }
                        it.setTextColorRes(HealthColors.benefits_text)
                    }
                }
            }
        }

        return element1
    }

    companion object {}
}
