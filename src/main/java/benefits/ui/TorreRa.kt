package benefits.ui

import app.options.OptionList

class TorreRa(
    val isActive: Boolean,
    val funds: OptionList?,
    val isCovered: Boolean,
    val torreRaUrl: String
) {
    /**
     * Plain vars, not Compose state, so toggling these alone triggers no recomposition.
     */
    var isDetailsOpen = false
    var isFundsOpen = false
    var isTermsOpen = false
}
