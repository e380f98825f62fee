/*
 * A fragment that draws a scrolling Compose intro screen (banner, heading, description, action
 * buttons and an italic footer) and then hands over to HealthAssessmentFragment. onViewCreated
 * reads the "IsRetake" argument into isRetake before any button can be tapped. launchAssessment
 * later forwards that flag both to the view model and to the new fragment. Subclasses can change
 * the buttons by overriding IntroButtons, reusing IntroButton for the styling and launchAssessment
 * with a childId for the navigation.
 */
package com.dordevan.healthassessment.ui

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import app.AppPreferences
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.healthassessment.viewmodel.HealthAssessmentIntroViewModel
import javax.inject.Inject
import app.resources.ids.BannerResIds
import app.resources.ids.IconResIds
import res.TextIds
import app.resources.ids.ToolbarResIds

open class HealthAssessmentIntroFragment : HiltHealthAssessmentIntroFragmentBase() {

    @Inject
    lateinit var config: AppPreferences

    /**
     * The `viewModels()` delegate scopes the view model to this fragment, so it survives
     * configuration changes but not removal of the fragment.
     */
    private val viewModel by viewModels<HealthAssessmentIntroViewModel>()

    /**
     * Stays false until onViewCreated reads the argument, and launchAssessment reads whatever
     * value is set at click time.
     */
    private var isRetake: Boolean = false

    @Composable
    override fun ComposableContent() {
        IntroScreen()
    }

    // Open so that subclasses can provide their own set of buttons.
    @Composable
    protected open fun IntroButtons() {
        val text = stringResource(TextIds.introButtonText)
        val padding = AppDimens.spacingSmall()

        IntroButton(text, padding) {
            launchAssessment()
        }
    }

    @Composable
    protected fun IntroButton(text: String, padding: Dp, onClick: () -> Unit) {
        PrimaryButton(
            text = text,
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(vertical = padding),
            colors = ButtonDefaults.buttonColors(containerColor = ThemeColors.primary()),
            textStyle = AppTypography.buttonTextStyle(),
            onClick = { onClick() }
        )
    }

    @Composable
    private fun IntroScreen() {
        // Title and description string resources.
        val (titleResId, descriptionResId) = Pair(TextIds.introHeading, TextIds.introDescription)

        // Remembering the scroll state keeps the scroll position across recompositions. Together
        // with verticalScroll it lets the content scroll on short screens.
        val scrollState = rememberScrollState()
        Column(
            verticalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium()),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .verticalScroll(scrollState)
        ) {
            // A null contentDescription marks the banner as decorative for accessibility services.
            // Crop fills the full width while keeping the image's aspect ratio.
            Image(
                modifier = Modifier.fillMaxWidth(),
                painter = painterResource(id = BannerResIds.bannerRes),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )

            Text(
                text = stringResource(titleResId),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.spacingSmall(),
                        top = AppDimens.spacingTiny(),
                        end = AppDimens.spacingSmall()
                    )
                    .semantics { heading() },
                color = ThemeColors.primary(),
                fontSize = AppDimens.titleTextSize(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(descriptionResId),
                modifier = Modifier.padding(
                    start = AppDimens.spacingLarge(),
                    top = AppDimens.spacingMedium(),
                    end = AppDimens.spacingLarge()
                ),
                textAlign = TextAlign.Center,
                style = BrandTheme.typography.body.regular
            )

            // This is a virtual call, so a subclass's override decides which buttons appear here.
            IntroButtons()

            Text(
                text = stringResource(TextIds.introFooterText),
                modifier = Modifier.padding(bottom = AppDimens.spacingSmall()),
                fontSize = AppDimens.footerTextSize(),
                fontStyle = FontStyle.Italic,
                textAlign = TextAlign.Center,
                lineHeight = AppDimens.footerLineHeight()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(TextIds.introTitle)
        // Comparing with `== true` turns the nullable result into false when there are no
        // arguments; a missing key also gives false.
        isRetake = arguments?.getBoolean("IsRetake", false) == true
    }

    companion object

    /**
     * Stores the retake flag on the view model first, then replaces the container's content with
     * the assessment fragment under a fixed tag that can be used to look it up. The four animation
     * arguments are enter, exit, pop-enter and pop-exit, in that order. commit() schedules the
     * transaction rather than running it at once. requireActivity throws if the fragment is not
     * attached.
     */
    protected fun launchAssessment(childId: Int? = null) {
        viewModel.setRetake(isRetake)
        val fragmentTransaction: FragmentTransaction =
            requireActivity().supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            IconResIds.primaryIconRes,
            IconResIds.secondaryIconRes,
            IconResIds.primaryIconRes,
            IconResIds.secondaryIconRes
        )
        val fragment = HealthAssessmentFragment.newInstance(isRetake, childId)
        fragmentTransaction.replace(ToolbarResIds.toolbarRes, fragment, "HealthAssessmentFragment")
        fragmentTransaction.commit()
    }

    override fun getScreenName(): String = "HealthAssessmentIntro"
}
