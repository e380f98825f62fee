/*
 * The welcome screen shows an onboarding carousel and three buttons that open log in, sign up or
 * invitation screens, or the app chooser when both the local check and the remote flag allow it.
 * onCreate injects dependencies, reads from remote config whether the carousel is hidden, binds
 * the views, defers pager setup until after layout, and starts a country-code request. A page
 * listener tracks how many pages were selected and whether the last page was reached. These values
 * are saved to config only when the sign-up button opens sign-up. onStop cancels the pending
 * request and applies the config again.
 */
package com.britezo.parenting.ui.onboarding

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.AppPreferences as AppConfig
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.view.Button
import com.britezo.ovia.ui.view.PagerIndicator
import com.britezo.ovia.utils.AppChooserUtils
import com.britezo.ovia.utils.ConfigUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import injection.ActivityInjector
import remoteconfig.RemoteConfig
import java.util.LinkedList
import javax.inject.Inject

class StartActivity : BaseActivity() {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var config: AppConfig

    private var carouselHidden = false
    private var pageSelections = 0
    private var onLastPage = false

    private lateinit var viewPager: ViewPager
    private lateinit var pagerIndicator: PagerIndicator
    private val pendingCalls = LinkedList<OviaCall<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run first, since the next line and everything after it reads injected
        // fields.
        ActivityInjector.inject(this)
        config.prepareForOnboarding()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        config.setCarouselState(carouselHidden, pageSelections, onLastPage)
        carouselHidden = remoteConfig.isCarouselHidden()
        bindViews()
        // Posted so it runs after the first layout pass; before that, pagerIndicator.top would not
        // yet hold its laid-out position.
        viewPager.post(this::setUpViewPager)

        // The call is kept so onStop can cancel it; on success, the country code is stored and the
        // config is applied to the application again.
        pendingCalls.add(
            restService.getCountryCode(
                object : CallbackAdapter<String>() {
                    override fun onResponseSucceeded(response: String) {
                        config.setCountryCode(response)
                        ConfigUtils.applyConfig(ParentingApplication.getInstance(), config)
                    }
                }
            )
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackEvent("WelcomeView", "carousel_hidden", carouselHidden.toString())
    }

    override fun onStop() {
        // Cancels every queued request so no callback writes to config after the screen stops,
        // then applies the current config once.
        while (!pendingCalls.isEmpty()) {
            pendingCalls.remove().cancel()
        }
        ConfigUtils.applyConfig(ParentingApplication.getInstance(), config)
        super.onStop()
    }

    private fun setUpViewPager() {
        val activityHeight = resources.displayMetrics.heightPixels
        val indicatorTop = pagerIndicator.top
        val defaultMargin = resources.getDimensionPixelSize(R.dimen.default_margin)
        // For example, a 1920 px display with the indicator top at 1500 and a 16 px margin gives
        // 1920 - 1500 + 16 = 436 px.
        val maxImageHeight = activityHeight - indicatorTop + defaultMargin
        val pagerAdapter = OnboardingPagerAdapter(this, maxImageHeight, carouselHidden)
        viewPager.adapter = pagerAdapter
        pagerIndicator.setCount(pagerAdapter.count)
        pagerIndicator.requestLayout()
    }

    private fun bindViews() {
        // This check runs once, when the views are bound, while the remote flag is read again on
        // every click.
        val shouldShowChooser = AppChooserUtils.shouldShowChooser(this)

        findViewById<Button>(R.id.continue_btn).setOnClickListener {
            if (shouldShowChooser && remoteConfig.isAppChooserEnabled()) {
                AppChooserUtils.showChooser(this)
            } else {
                startActivity(Intent(this, LogInActivity::class.java))
            }
        }
        findViewById<Button>(R.id.new_account_btn).setOnClickListener {
            if (shouldShowChooser && remoteConfig.isAppChooserEnabled()) {
                AppChooserUtils.showChooser(this)
            } else {
                config.setCarouselState(carouselHidden, pageSelections, onLastPage)
                startActivity(Intent(this, SignUpActivity::class.java))
            }
        }
        findViewById<Button>(R.id.invited_btn).setOnClickListener {
            if (shouldShowChooser && remoteConfig.isAppChooserEnabled()) {
                AppChooserUtils.showChooser(this)
            } else {
                startActivity(Intent(this, InvitationActivity::class.java))
            }
        }
        viewPager = findViewById(R.id.pager)
        pagerIndicator = findViewById(R.id.pager_indicator)
        val logo: ImageView = findViewById(R.id.logo)
        if (carouselHidden) {
            pagerIndicator.visibility = View.GONE
        }
        viewPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    if (position == 0) {
                        // Fades the logo while leaving the first page: an offset of 0.25 gives
                        // alpha 0.75. On any later page, the logo stays hidden.
                        logo.alpha = 1 - positionOffset
                    } else {
                        logo.alpha = 0f
                    }
                }

                override fun onPageSelected(position: Int) {
                    pagerIndicator.setActiveIndex(position)
                    // With four pages, only position 3 sets this true; a null adapter makes the
                    // comparison false.
                    onLastPage = position == viewPager.adapter?.count?.minus(1)
                    // Counts every selection, including returns to a page already seen.
                    pageSelections++
                }
            }
        )
    }
}
