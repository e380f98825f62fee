/*
 * Loads a profile-and-benefits hub, marks which parts of the wallet coverage are open or locked,
 * and exposes actions that raise dialogs. Control runs from checkHealthAssessmentState through
 * onAssessmentState into getOviaPlus, which stores uiData and publishes content to uiState. The
 * wallet actions and the avatar edits read uiData, so they need a successful load first, because
 * reading an unset lateinit field throws. Navigation arguments set the source, a section to scroll
 * to and a web app flag; the last two are used up by the load. Avatar changes set profileUpdating
 * for the length of their coroutine, and hub checks are skipped while it is set.
 */
package com.dordevan.health.viewmodel

import analytics.Analytics.trackEvent
import analytics.Analytics.trackSimpleEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import benefits.ui.Coverage
import com.dordevan.health.remote.MyOviaPlusRepository
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.FirstDollarWebApp as Available
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.WalletVerificationForUser as Details
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.WalletVerification as Funds
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.Loading
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.WalletEnrollment as Terms
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.InvalidWalletSso as Unavailable
import com.dordevan.health.viewmodel.MyOviaPlusDialogs.OpenLink as Url
import com.dordevan.wallet.WalletRepository
import com.britezo.ovia.model.HealthAssessmentState
import com.britezo.ovia.utils.isValid
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState.Show
import com.britezo.ovia.viewmodel.UiState
import healthdata.UiData

class MyOviaPlusViewModel(
    private val repository: MyOviaPlusRepository,
    private val config: AppPreferences,
    private val walletRepository: WalletRepository,
    args: SavedStateHandle
) : AbstractViewModel() {

    private var source: String
    /**
     * -1 means no scroll is pending. getOviaPlus handles the value once and then sets it back to
     * -1, and only section 1 has an effect.
     */
    private var scrollToSection: Int
    private lateinit var uiData: UiData
    private var profileUpdating = false
    /**
     * A null or empty id makes launchFirstDollarWebApp fetch it again; any other value is reused.
     */
    private var walletId: String? = null
    /**
     * When true and the wallet is inactive, the first load opens the web app dialog and then
     * clears this flag, so later reloads do not open it again.
     */
    private var firstDollarWebApp: Boolean

    init {
        scrollToSection = args["scroll_to_section"] ?: -1
        firstDollarWebApp = args["first_dollar_web_app"] ?: false
        source = args["source"] ?: "ovia_plus"
    }

    private fun analyticsParams(): MutableMap<String, String> {
        return mutableMapOf("source" to source)
    }

    private suspend fun onAssessmentState(assessmentState: HealthAssessmentState) {
        // Only exactly 100 counts as complete: 99 shows the assessment-required content and the
        // hub is not loaded.
        if (assessmentState.completed == 100) {
            getOviaPlus()
        } else {
            uiState.value = UiState.ShowContent(HealthAssessmentRequired)
        }
    }

    private suspend fun launchFirstDollarWebApp() {
        // the wallet id is fetched only once and then reused
        if (walletId.isNullOrEmpty()) {
            walletId = walletRepository.fetchWalletId()
        }
        // A valid id opens the Available dialog, and anything else opens Unavailable with the id
        // as it is, which may be null.
        if (walletId.isValid) {
            dialogState.value = Show(Available(walletId!!))
        } else {
            dialogState.value = Show(Unavailable(walletId))
        }
    }

    private fun trackWalletRendered(wallet: Coverage) {
        val params = analyticsParams()
        // For example, an inactive, covered wallet sends WalletUnlockedRendered with {source:
        // "ovia_plus", addnlFunds: "true"}. An active wallet sends only the source.
        val eventName = if (wallet.isActive) {
            "WalletLockedRendered"
        } else {
            params.put("addnlFunds", wallet.isCovered.toString())
            "WalletUnlockedRendered"
        }
        trackEvent(eventName, params)
    }

    private fun refreshData() {
        uiData.refresh()
    }

    private fun progressOverlay() {
        dialogState.value = Show(Loading)
    }

    private fun dismissProgressOverlay() {
        // Dismisses only the Loading overlay, so a dialog that replaced it, such as the one from
        // launchFirstDollarWebApp, stays up when the coroutine completes.
        if ((dialogStateFlow.value as? Show)?.componentContract == Loading) {
            dismissProgress()
        }
    }

    private suspend fun getOviaPlus() {
        val response = repository.fetchProfile()
        // On error uiData keeps its earlier value, or stays unset on a first load.
        if (response.isError) {
            uiState.value = UiState.Error(response.error!!)
            return
        }
        uiData = response.data
        config.userAvatar = uiData.profile().avatarUrl()
        // Funds are open only for an active wallet that the repository does not report as locked.
        // Details are checked whether or not the wallet is active.
        uiData.benefits().coverage()?.let { wallet ->
            if (!wallet.isActive) {
                wallet.isFundsOpen = false
            } else {
                wallet.isFundsOpen = !walletRepository.isFundsLocked()
            }
            wallet.isDetailsOpen = !walletRepository.isDetailsLocked()
            trackWalletRendered(wallet)
            // An inactive wallet with the flag set opens the web app dialog instead. The scroll is
            // not reset in that case, so it is applied on the next load.
            if (wallet.isActive || !firstDollarWebApp) {
                if (scrollToSection != -1) {
                    when (scrollToSection) {
                        1 -> wallet.isTermsOpen = true
                        else -> {
                        }
                    }
                    scrollToSection = -1
                }
            } else {
                launchFirstDollarWebApp()
                firstDollarWebApp = false
            }
        }
        // Content is published even when the benefits hold no coverage.
        uiState.value = UiState.ShowContent(UiDataContract(uiData))
    }

    fun onManageWalletFunds() {
        trackEvent("WalletUnlockedManageFunds", analyticsParams())
        // No onCompletion is given, so the dialog set by launchFirstDollarWebApp replaces the
        // overlay.
        viewModelScope.launchWrapped(
            onStart = ::progressOverlay,
            block = { launchFirstDollarWebApp() })
    }

    fun onEnrollClick() {
        // Throws if the loaded benefits hold no coverage.
        val wallet = uiData.benefits().coverage()!!
        trackEvent(
            if (wallet.isActive) "WalletLockedEnrollClick" else "WalletUnlockedAddnlFunds",
            analyticsParams()
        )
        // First match wins. For example, with details locked and funds open, the Funds dialog is
        // shown.
        val diagModel = when {
            wallet.isDetailsOpen -> {
                Details(
                    source = source,
                    isExistingUser = !wallet.isActive
                )
            }

            wallet.isFundsOpen -> {
                Funds(source = source)
            }

            else -> {
                Terms(source = source)
            }
        }
        dialogState.value = Show(diagModel)
    }

    fun onReadBenefit() {
        trackEvent("WalletLockedReadBenefit", analyticsParams())
        uiData.benefits().coverage()?.apply {
            coverageUrl?.let {
                dialogState.value = Show(Url(it))
            }
        }
    }

    fun resetSource() {
        // Later events report the default source instead of the one from navigation.
        source = "ovia_plus"
    }

    fun setProfileUpdating(value: Boolean) {
        this.profileUpdating = value
    }

    fun updateProfilePicture(removeAvatarFromCache: () -> Unit) {
        viewModelScope.launchWrapped(onStart = {
            setProfileUpdating(true)
        }) {
            // Sends the value currently held in config.userAvatar.
            val updateStatus = repository.updateAvatar(config.userAvatar)
            if (!updateStatus.isSuccess) {
                handleError(Exception(updateStatus.errorMessage))
            } else {
                removeAvatarFromCache.invoke()
                getOviaPlus()
                trackSimpleEvent("MepProfPicAdded")
            }
            // Both outcomes reach these steps, so the flag is cleared after a failure too.
            uiData.update()
            setProfileUpdating(false)
        }
    }

    fun checkHealthAssessmentState() {
        // While an avatar change runs, the call is dropped, not queued.
        if (!profileUpdating) {
            viewModelScope.launchWrapped(onStart = { showProgress() },
                onCompletion = ::dismissProgressOverlay) {
                val response = repository.fetchHealthAssessmentState()
                if (response.hasError()) {
                    uiState.value = UiState.Error(response.restError!!)
                } else {
                    onAssessmentState(response.data)
                }
            }
        }
    }

    fun deleteProfileImage(removeAvatarFromCache: () -> Unit) {
        viewModelScope.launchWrapped(onStart = {
            setProfileUpdating(true)
        }) {
            val updateStatus = repository.deleteAvatar()
            if (updateStatus.isSuccess) {
                removeAvatarFromCache.invoke()
                config.userAvatar = null
                // Clears the avatar in the held data without fetching the profile again.
                uiData.setAvatarUrl("") //perform local update
            } else {
                handleError(Exception(updateStatus.errorMessage))
            }
            uiData.update()
            setProfileUpdating(false)
        }
    }

    private fun showProgress() = progressOverlay()

    /**
     * Resets the dialog state whatever dialog is showing; dismissProgressOverlay adds the Loading
     * check.
     */
    private fun dismissProgress() = resetDialogState()

    /** The screen is shown (resumed): the assessment state is checked, which loads the hub. */
    fun onScreenVisible() = checkHealthAssessmentState()

    /** The screen is hidden (paused): a later visit no longer reports the deep link's source. */
    fun onScreenHidden() = resetSource()

    /** The wallet card's enroll action. */
    fun enrollFirstDollar() = onEnrollClick()

    /** The wallet card's manage-funds action. */
    fun loginToCheckCoverage() = onManageWalletFunds()

    /** The wallet card's read-about-the-benefit action. */
    fun loginToFirstDollar() = onReadBenefit()

    /** Shows or dismisses the loading overlay. */
    fun setLoading(loading: Boolean) = if (loading) progressOverlay() else dismissProgressOverlay()

    /**
     * Same path as deleteProfileImage, including the profileUpdating flag.
     */
    fun deleteAvatar(removeAvatarFromCache: () -> Unit) = deleteProfileImage(removeAvatarFromCache)

    companion object
}
