/*
 * Seeds pregnancy-setup state from the saved state and stored preferences. When the saved
 * is_existing_pregnancy flag is set, the dates and IVF details are read from config; otherwise
 * they start as null or false. Property initializers run top to bottom, so later fields depend on
 * those above them. Errors are logged through Timber and forwarded with a null error type.
 */
package app.prefs

import androidx.lifecycle.SavedStateHandle
import app.AppPreferences
import dates.DateUtils2 as DateUtils
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorType
import java.time.LocalDate
import timber.log.Timber

class PregnancyViewModel(
    private val config: AppPreferences,
    private val apiService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    /**
     * A missing key yields false.
     */
    private var isExistingPregnancy: Boolean = savedStateHandle["is_existing_pregnancy"] ?: false

    private var lastPeriodDate: LocalDate? =
        if (isExistingPregnancy) config.babyDueDate?.let { DateUtils.toLocalDate(it) } else null
    private var dueDate: LocalDate? =
        if (isExistingPregnancy) config.firstTrimesterStartDate else null
    /**
     * Computed once at construction. It stays null when dueDate is null and is not recomputed if
     * dueDate changes later.
     */
    private var dueDatePlus14: LocalDate? = dueDate?.plusDays(14)

    private var isMultiple: Boolean = if (isExistingPregnancy) config.isEmbryoTransferred else false
    private var gestationWeeks: Int? =
        if (isExistingPregnancy && isMultiple) config.ivfTransferType else null
    private var conceptionDate: LocalDate? =
        if (isExistingPregnancy && isMultiple) config.ivfTransferDate else null

    override fun onError(e: Exception, errorType: ErrorType?) {
        Timber.d(e)
        super.onError(e, null)
    }

    companion object
}
