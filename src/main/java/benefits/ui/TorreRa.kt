package benefits.ui

import app.options.OptionList

class TorreRa(
    val active: Boolean,
    val funds: OptionList?,
    val covered: Boolean,
    val torreRaUrl: String
) {
    /**
     * Plain vars, not Compose state, so toggling these alone triggers no recomposition.
     */
    var detailsOpen = false
    var fundsOpen = false
    var termsOpen = false
}
