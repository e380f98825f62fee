/*
 * Shows a scrollable Compose screen telling the user that health plan verification failed, and
 * offers a button that opens a support conversation. ComposableContent stacks the Header, a
 * heading and two rounded Sections, each led by a CircleImage. onViewCreated sets the activity
 * title and reads the custom issue fields from the fragment arguments into a field. openHelpshift
 * later passes that field to HelpshiftHolderActivity.createIntent when the contact button is
 * tapped.
 */
package com.dordevan.healthplan

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButtonSmall
import com.britezo.ovia.helpshift.HelpshiftHolderActivity

class HealthPlanVerificationFailedFragment : HiltHealthPlanDetailFragmentBase() {
    /**
     * Map read from the arguments in onViewCreated and forwarded as-is to the support
     * conversation; it stays null if the argument is absent or is not a HashMap.
     */
    private var customIssueFields: HashMap<*, *>? = null

    /**
     * Draws a decorative icon inside a filled circle whose size follows the parent row's height
     * rather than its width. For example, a Section 240dp wide is 100dp tall at its 2.4 ratio, so
     * this box is 65dp square before padding. The second aspectRatio, applied after the padding,
     * keeps the inner area square so the background draws as a true circle rather than an oval.
     */
    @Composable
    private fun CircleImage(@DrawableRes imageRes: Int) {
        Box(
            modifier = Modifier
                .fillMaxHeight(fraction = 0.65f)
                .aspectRatio(1f)
                .padding(
                    start = AppDimens.circleImageStartPadding,
                    top = AppDimens.standardPadding,
                    bottom = AppDimens.standardPadding
                )
                .aspectRatio(1f)
                .background(
                    color = ThemeColors.headerForeground,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) { Image(painterResource(imageRes), contentDescription = null) }
    }

    /**
     * A strip in the section colour sits above the header band, so the band's coloured top is set
     * apart from the screen edge.
     */
    @Composable
    private fun Header() {
        Column {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AppDimens.headerSpacerHeight)
                    .background(ThemeColors.sectionBackground)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ThemeColors.headerBackground)
                    .padding(
                        start = AppDimens.standardPadding,
                        top = AppDimens.headerTopPadding,
                        end = AppDimens.headerEndPadding,
                        bottom = AppDimens.headerBottomPadding
                    )
            ) {
                // Marked as a heading so accessibility services can navigate to the screen title.
                Text(
                    text = stringResource(R.string.verification_failed_header_title),
                    style = TextStyle(
                        color = ThemeColors.headerForeground,
                        fontSize = AppDimens.headerTitleTextSize,
                        fontFamily = AppTypography.headerTitleFont
                    ),
                    modifier = Modifier.semantics { heading() }
                )
                Text(
                    text = stringResource(R.string.verification_failed_header_subtitle),
                    style = TextStyle(
                        color = ThemeColors.headerForeground,
                        fontSize = AppDimens.headerSubtitleTextSize,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppTypography.headingFont
                    ),
                    modifier = Modifier.padding(top = AppDimens.compactPadding)
                )
            }
        }
    }

    /**
     * Takes the caller's modifier and adds heading semantics to it, so any padding the caller
     * supplies is kept.
     */
    @Composable
    private fun HeadingText(modifier: Modifier = Modifier) {
        Text(
            text = stringResource(R.string.verification_failed_heading),
            style = TextStyle(
                color = ThemeColors.headerBackground,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.headingFont,
                fontSize = AppDimens.headingTextSize,
                lineHeight = AppDimens.bodyLineHeight
            ),
            modifier = modifier.semantics { heading() }
        )
    }

    /**
     * Fixing the aspect ratio makes the row's height depend on the available width, which is what
     * CircleImage's fractional height relies on.
     */
    @Composable
    private fun Section(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(2.4f)
                .clip(RoundedCornerShape(AppDimens.sectionCornerRadius))
                .background(ThemeColors.sectionBackground),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) { content() }
    }

    /**
     * Called from the contact button.
     */
    private fun openHelpshift() {
        // Finishing the host activity first means going back from the support conversation does
        // not return to this screen. The fragment is still attached during this call because
        // finish does not destroy the activity immediately, so requireContext below can still get
        // a context.
        activity?.finish()
        val context = requireContext()
        startActivity(
            HelpshiftHolderActivity.createIntent(
                context,
                KEY_HELPSHIFT_CONVERSATION,
                customIssueFields
            )
        )
    }

    /**
     * The whole column scrolls vertically, so the fixed-ratio sections stay reachable on short
     * screens or with large font scaling.
     */
    @Composable
    override fun ComposableContent() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Header()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.contentHorizontalPadding)
            ) {
                // Vertical padding separates the heading from the header above and from the first
                // section below.
                HeadingText(modifier = Modifier.padding(vertical = AppDimens.standardPadding))

                // Bottom padding is the gap between the contact section and the info section.
                Section(modifier = Modifier.padding(bottom = AppDimens.standardPadding)) {
                    CircleImage(LandingImages.contactSupport)
                    Column(modifier = Modifier.padding(start = AppDimens.sectionContentStartPadding)) {
                        Text(
                            text = stringResource(R.string.verification_failed_contact_text),
                            color = ThemeColors.sectionText,
                            modifier = Modifier.padding(end = AppDimens.standardPadding),
                            lineHeight = AppDimens.bodyLineHeight
                        )
                        // The compact padding keeps the button small enough to sit beside the icon
                        // inside the fixed-height section.
                        PrimaryButtonSmall(
                            text = stringResource(R.string.verification_failed_contact_button),
                            onClick = ::openHelpshift,
                            contentPadding = PaddingValues(
                                horizontal = AppDimens.standardPadding,
                                vertical = AppDimens.compactPadding
                            )
                        )
                    }
                }

                // Info section without a button, so its text is placed directly beside the icon
                // with no wrapping Column.
                Section {
                    CircleImage(LandingImages.verificationInfo)
                    Text(
                        text = stringResource(R.string.verification_failed_info_text),
                        color = ThemeColors.sectionText,
                        modifier = Modifier.padding(
                            start = AppDimens.contentHorizontalPadding,
                            end = AppDimens.standardPadding
                        ),
                        lineHeight = AppDimens.infoLineHeight
                    )
                }
            }
        }
    }

    /**
     * Calls super first so the base class's view setup finishes before the title and arguments are
     * handled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(R.string.verification_failed_screen_title)

        // API 33 and above use the typed getSerializable overload, and older versions use the
        // untyped one. In both branches the safe cast yields null when the arguments, the key or a
        // HashMap value is missing.
        customIssueFields =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable(
                    ARG_CUSTOM_ISSUE_FIELDS,
                    HashMap::class.java
                ) as? HashMap<*, *>
            } else {
                arguments?.getSerializable(ARG_CUSTOM_ISSUE_FIELDS) as? HashMap<*, *>
            }
    }

    companion object {

        /**
         * Returned by getScreenName as this screen's identifier.
         */
        private const val SCREEN_NAME = "HPEVerificationFailedFragment"
        /**
         * Argument key that whoever creates this fragment must use when putting the issue fields
         * map into its arguments.
         */
        private const val ARG_CUSTOM_ISSUE_FIELDS = "custom_issue_fields"
        /**
         * Key passed to HelpshiftHolderActivity.createIntent together with the issue fields.
         */
        private const val KEY_HELPSHIFT_CONVERSATION = "helpshift_conversation"
    }

    /**
     * Overrides the base class hook to report SCREEN_NAME.
     */
    override fun getScreenName(): String = SCREEN_NAME
}
