package app.layout

import android.view.Gravity
import app.text.TextFormatter
import app.viewmodel.BaseViewModel
import app.viewmodel.ColorViewModel
import app.viewmodel.ElementLayout
import app.viewmodel.SectionLists
import app.viewmodel.ViewModelFactory
import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.domain.model.Element
import timber.log.Timber

/**
 * Turns layout API elements into view models and applies branding styles to each one.
 */
abstract class ElementMapper(
    private val viewModelFactory: ViewModelFactory
) {
    /**
     * Set by convertDynamicData and read by every later element conversion. Null data leaves the
     * previous value in place.
     */
    var trackingNamespace: String? = null

    open fun convertDynamicData(data: DynamicData?): SectionLists {
        // Null data is logged and yields empty main and header lists instead of throwing.
        data ?: run {
            Timber.d("Dynamic data is null")
            return SectionLists(mainList = emptyList(), headerList = emptyList())
        }

        trackingNamespace = data.trackingNamespace

        return SectionLists(mapElements(data.stack), mapElements(data.extra))
    }

    protected open fun mapElements(elements: List<Element>?): List<BaseViewModel> =
        elements?.map(::mapElement) ?: run {
            Timber.d("ElementsList is null")
            emptyList()
        }

    /**
     * Converts the children of a [CellElement] into view models, styling each of them with
     * respect to [parentElement].
     *
     * @param elements a collection of UI elements to be converted.
     * @param parentElement the cell to which the children belong.
     * @return a list of view models, empty when [elements] is null.
     */
    fun convertElements(
        elements: List<Element>?,
        parentElement: CellElement
    ): List<BaseViewModel> = elements?.map {
        convertElement(it, parentElement)
    } ?: run {
        Timber.d("ElementsList is null")
        emptyList()
    }

    open fun convertElement(
        element: Element?,
        parentElement: CellElement
    ): BaseViewModel {
        // A null child becomes an empty ElementLayout, so the result keeps one entry per input
        // element.
        element ?: run {
            Timber.e("Element is null")
            return ElementLayout()
        }

        val oviaElement = viewModelFactory.createViewModel(element)
        // Cell children report their own analyticsId. The cell itself reports none.
        oviaElement.setAnalyticsData(trackingNamespace, element.analyticsId)
        applyAccessibleBrandingStyles(oviaElement, parentElement)

        return oviaElement
    }

    /* Make viewModel from Element */
    open fun mapElement(element: Element?): BaseViewModel {
        element ?: run {
            Timber.e("Element is null")
            return ElementLayout()
        }

        // 4 is the cell element type
        if (element.type == 4) {
            // If a type 4 element is not a CellElement, the cast failure is logged and the element
            // is mapped as a plain view model below.
            try {
                val cellElement = element as CellElement
                // Children are converted before the cell, because the cell view model is built
                // from them.
                val elements = convertElements(cellElement.elements, cellElement)
                val cellViewModel = viewModelFactory.createCellViewModel(cellElement, elements)

                cellViewModel.setAnalyticsData(trackingNamespace, null)
                applyAccessibleBrandingStyles(cellViewModel)
                return cellViewModel
            } catch (e: ClassCastException) {
                Timber.d(e)
            }
        }

        val oviaElement = viewModelFactory.createViewModel(element)
        oviaElement.setAnalyticsData(trackingNamespace, element.analyticsId)
        applyAccessibleBrandingStyles(oviaElement)

        return oviaElement
    }

    /**
     * Applies the accessible branding styles to the provided view model.
     *
     * A [ColorViewModel] gets the main color for its custom tint and for its background when
     * one is set. Its text gets the main color when its text color model is the default one and
     * has a value, otherwise the default text color.
     *
     * An [ElementLayout] gets its font, colors, gravity, margins and weight from its label.
     *
     * @param oviaElement The element to which the branding styles will be applied.
     * @param parentElement The parent cell when the [oviaElement] is inside a cell.
     */
    protected open fun applyAccessibleBrandingStyles(
        oviaElement: BaseViewModel, parentElement: CellElement? = null
    ) {
        if (oviaElement is ColorViewModel) {
            // The main color replaces the tint only when a custom tint is set.
            if (oviaElement.hasCustomTint()) {
                oviaElement.setCustomColorRes(R.color.main_color)
            }
            // A background whose color int is -1 is left unchanged.
            if (oviaElement.backgroundColorModel.colorInt() != -1) {
                oviaElement.setBackgroundColorRes(R.color.main_color)
            }
            // Any other text color model falls to the else branch and gets the default text color.
            // This includes a default one whose color int is -1.
            if (oviaElement.textColorModel.isDefault &&
                oviaElement.textColorModel.colorInt() != -1
            ) {
                oviaElement.setTextColorRes(R.color.main_color)
            } else {
                oviaElement.setTextColorRes(R.color.selector__text_color)
            }
        } else if (oviaElement is ElementLayout) {
            // Labels not listed here leave the layout unchanged.
            when (oviaElement.getLabel()) {
                "headlineBold" -> {
                    oviaElement.setIcon("bold")
                }

                "headline" -> {
                    oviaElement.setIcon("semi_bold")
                    oviaElement.setTextColorRes(R.color.accent_text_color)
                    // This replaces the text with its formatted form.
                    oviaElement.setText(oviaElement.getText()?.let { TextFormatter.format(it) })
                    oviaElement.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    oviaElement.setMarginStart(R.dimen.headline_margin_start)
                    oviaElement.setMarginEnd(R.dimen.default_side_margin)
                    oviaElement.setBackgroundColorRes(R.color.main_background_color)
                }

                "" -> {
                    oviaElement.setTextColorRes(R.color.secondary_text_color)
                }

                "icon" -> {
                    oviaElement.setTextColorRes((R.color.accent_text_color))
                }

                "centeredText" -> {
                    val sideMargin = R.dimen.text_side_margin
                    oviaElement.setMarginStart(sideMargin)
                    oviaElement.setMarginEnd(sideMargin)
                    oviaElement.setWeight(R.dimen.centered_text_weight)
                }

                "paragraph" -> {
                    val sideMargin = R.dimen.text_side_margin
                    oviaElement.setMarginStart(sideMargin)
                    oviaElement.setMarginEnd(sideMargin)
                }

                "cobrandingText" -> {
                    oviaElement.setGravity(Gravity.CENTER)
                    oviaElement.setWeight(R.dimen.secondary_text_weight)

                    val sideMargin = R.dimen.text_side_margin
                    oviaElement.setMarginStart(sideMargin)
                    oviaElement.setMarginEnd(sideMargin)
                }

                "centeredHeadline" -> {
                    oviaElement.setWeight(R.dimen.centered_headline_weight)
                    oviaElement.setGravity(Gravity.CENTER)
                    oviaElement.setMarginStart(R.dimen.centered_headline_margin_start)
                    oviaElement.setMarginEnd(R.dimen.text_side_margin)
                }

                "subheadline" -> {
                    oviaElement.setTextColorRes(R.color.secondary_text_color)
                    oviaElement.setWeight(R.dimen.secondary_text_weight)

                    val sideMargin = R.dimen.default_side_margin
                    oviaElement.setMarginStart(sideMargin)
                    oviaElement.setMarginEnd(sideMargin)
                }
            }
        }
    }

}
