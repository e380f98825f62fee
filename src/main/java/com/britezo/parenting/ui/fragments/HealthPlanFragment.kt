/*
 * Binds a coroutine scope to this fragment's lifetime and uses it to fetch ad info and then
 * request a leaderboard ad and a banner ad each time benefit cards are checked. All coroutines run
 * on the main dispatcher under one Job, which onDestroy cancels. The other overrides open a
 * secure-access screen through a holder activity and schedule a settings worker.
 */
package com.britezo.parenting.ui.fragments

import ads.BannerAdLoader
import com.dordevan.adloader.NativeStyleAdLoader
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdLoaderListener
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.application.ParentingApplication
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HealthPlanFragment : ParentingBaseFragment(), CoroutineScope {
    /**
     * Parent of every coroutine launched here, so cancelling it ends any pending ad loading.
     */
    private val job = Job()
    private val scopeContext = Dispatchers.Main.plus(job)

    override fun checkBenefitCards() {
        super.checkBenefitCards()
        // The sequence runs on Main through coroutineContext, so the two ad calls start only after
        // fetchAdInfo returns.
        launch {
            // The ad info has to be loaded before any ad can be requested
            loadAdInfo()

            loadLeaderboardAd()
            loadBannerAd()
        }
    }

    private suspend fun loadAdInfo() {
        AdInfoPresenter.fetchAdInfo(
            ParentingApplication.getInstance().getAdService()
        )
        ParentingApplication.getInstance().onAdInfoLoaded()
    }

    private fun loadLeaderboardAd() {
        // After the fragment detaches, activity is null and the request is skipped.
        activity?.let {
            NativeStyleAdLoader.loadAd(
                AdInfoPresenter.getAdInfo().leaderboardAdUnit,
                AdLoaderListener(
                    it.applicationContext,
                    getConfiguration(),
                    "11835050"
                ),
                getConfiguration().getAdTargeting(),
                callback = null
            )
        }
    }

    private fun loadBannerAd() {
        activity?.let {
            BannerAdLoader.loadAd(
                AdLoaderListener(
                    it.applicationContext,
                    getConfiguration(),
                    "11852438"
                ),
                AdInfoPresenter,
                false,
                getConfiguration().getAdTargeting()
            )
        }
    }

    override fun openSecureAccess() {
        startActivity(
            BaseFragmentHolderActivity.createIntent(
                requireContext(),
                "SecureAccessFragment"
            )
        )
    }

    override fun syncSettings() {
        BaseSettingsWorker.schedule(
            requireContext(),
            2
        )
    }

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    override fun onDestroy() {
        // Cancel first so no launched coroutine outlives the fragment.
        job.cancel()
        super.onDestroy()
    }
}
