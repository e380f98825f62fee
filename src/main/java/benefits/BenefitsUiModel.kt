package benefits

import benefits.ui.Coverage
import com.dordevan.health.model.ContentTile
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import models.BenefitModel

/**
 * The "my benefits" part of the benefits hub: the custom benefit card, the wallet coverage (null
 * when the member has none), the sponsor's name, the content tiles and the link to all benefits.
 * The hub reads the coverage also as coverage() and coverageTerms(), and the custom benefit as
 * walletBalance().
 */
class BenefitsUiModel(
    val benefit: BenefitModel = BenefitModel("", "", null),
    val coverage: Coverage? = null,
    val sponsorName: String = "",
    val contentTiles: ImmutableList<ContentTile> = persistentListOf(),
    private val viewAllLink: String = "",
) {
    fun coverage(): Coverage? = coverage

    fun coverageTerms(): Coverage? = coverage

    fun walletBalance(): BenefitModel = benefit

    fun viewAllLink(): String = viewAllLink
}
