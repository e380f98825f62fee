package benefits.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.torrera.TorreRaUi
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Defaults give an ineligible state with empty funds, an empty URL and fresh forms.
 */
class TorreRaState internal constructor(
   val eligible: Boolean = false,
   val funds: ImmutableList<FundsOption> = persistentListOf(),
   val attestationArticleUrl: String = "",
   val torreRaUi: TorreRaUi = TorreRaUi(),
   val address: AddressForm = AddressForm(),
   val termsAndConditions: TermsForm = TermsForm()
) {
    /**
     * Assign a new list to notify readers; changing a TorreRa inside it does not.
     */
    var benefitItems by mutableStateOf<List<TorreRa>>(listOf())
    var submitting by mutableStateOf(false)
    var loading by mutableStateOf(false)

}
