package benefits.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.torrera.CoverageUi
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Defaults give an ineligible state with empty funds, an empty URL and fresh forms.
 */
class CoverageState internal constructor(
   val eligible: Boolean = false,
   val funds: ImmutableList<ChoiceItem> = persistentListOf(),
   val attestationArticleUrl: String = "",
   val coverageUi: CoverageUi = CoverageUi(),
   val address: AddressForm = AddressForm(),
   val termsAndConditions: TermsForm = TermsForm()
) {
    /**
     * Assign a new list to notify readers; changing a Coverage inside it does not.
     */
    var benefitItems by mutableStateOf<List<Coverage>>(listOf())
    var submitting by mutableStateOf(false)
    var loading by mutableStateOf(false)

    /** The wallet form's names for the parts above. */
    val benefitSummaryUrl: String get() = attestationArticleUrl
    val cardState: CoverageUi get() = coverageUi
    val addressForm: AddressForm get() = address
    val termsForm: TermsForm get() = termsAndConditions

    /** A later enrollment adds funds only: no account setup and no address. */
    var isSubsequentEnrollment by mutableStateOf(false)

    /** Set when submitting finds no fund chosen; cleared once one is. */
    var hasFundSelectionError by mutableStateOf(false)

    /** The string ids of the form's errors, shown in the error summary. */
    var errors by mutableStateOf<List<Int>>(emptyList())

}
