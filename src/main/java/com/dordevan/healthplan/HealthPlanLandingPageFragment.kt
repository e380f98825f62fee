/*
 * Shows a health plan landing screen whose layout depends on the user's plan status, which it
 * reads from the view model's uiState, and hands off to a separate health plan activity when
 * needed. ComposableContent draws the page and any open dialog. Content picks one of three layouts
 * for Unconfirmed, Confirmed and PlusMember, launches the activity at once for Other, and shows a
 * progress indicator until content is ready. While choosing a layout it records eventName and
 * analyticsSource; onPause logs the first and launchHealthPlanActivity passes on the second. When
 * the launched activity returns RESULT_OK, the host activity also finishes with RESULT_OK.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.viewModels
import analytics.Analytics
import app.torrera.CoverageDetails
import app.torrera.CoverageUi
import com.dordevan.branding.theme.AppTheme
import com.dordevan.branding.theme.bodyFontFamily
import com.dordevan.branding.theme.dialogTitleStyle
import com.dordevan.branding.theme.headerFontFamily
import com.dordevan.branding.theme.onPrimaryColor
import com.dordevan.branding.theme.primaryColor
import com.dordevan.branding.theme.spacingButtonBottom
import com.dordevan.branding.theme.spacingButtonHorizontal
import com.dordevan.branding.theme.spacingCheckAccess
import com.dordevan.branding.theme.spacingContactBottom
import com.dordevan.branding.theme.spacingContent
import com.dordevan.branding.theme.spacingCrownLabel
import com.dordevan.branding.theme.spacingDialogBottom
import com.dordevan.branding.theme.spacingHeaderVertical
import com.dordevan.branding.theme.spacingHeadingHorizontal
import com.dordevan.branding.theme.spacingSection
import com.dordevan.branding.theme.AppDimens.spacingSmall
import com.dordevan.branding.theme.spacingUpdateInformation
import com.dordevan.branding.theme.surfaceColor
import com.dordevan.branding.theme.AppDimens.textSizeBody
import com.dordevan.branding.theme.textSizeCrownLabel
import com.dordevan.branding.theme.textSizeHeader
import com.dordevan.branding.theme.textSizeSubtitle
import com.dordevan.branding.theme.views.DialogButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.SecondaryButton
import com.dordevan.healthplan.composable.LandingCarousel
import com.dordevan.healthplan.viewmodel.Confirmed
import com.dordevan.healthplan.viewmodel.HealthPlanLandingViewModel
import com.dordevan.healthplan.viewmodel.LaunchConfirmationDialog
import com.dordevan.healthplan.viewmodel.Other
import com.dordevan.healthplan.viewmodel.PlusMember
import com.dordevan.healthplan.viewmodel.Unconfirmed
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.squareup.phrase.Phrase
import app.insurance.PartnerCoverage
import javax.inject.Inject
import app.AppPreferences

/**
 * Compose-based fragment; the Hilt base class supplies injection of config and calls
 * ComposableContent to build the UI.
 */
class HealthPlanLandingPageFragment : HiltHealthPlanLandingPageFragmentBase() {

  private val viewModel: HealthPlanLandingViewModel by viewModels()

  /**
   * Holds the "arg_source" argument, set in onAttach; the value "signup" switches every event name
   * to its "AS" variant and changes how onPause logs.
   */
  private var source: String = ""
  /**
   * Starts as "none" and becomes "unconfirmed", "confirmed" or "ovia_plus" once a landing layout
   * composes; the Other branch leaves it unchanged before launching the activity.
   */
  private var analyticsSource = "none"
  /**
   * Left uninitialized until one of the three landing layouts composes, which is why onPause
   * checks isInitialized before reading it.
   */
  private lateinit var eventName: String

  @Inject
  lateinit var config: AppPreferences

  /**
   * Registered in a property initializer so it exists before the fragment reaches STARTED, as the
   * Activity Result API requires. Any result other than RESULT_OK leaves the user on this screen,
   * where onResume refreshes the state.
   */
  private val resultLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) {
    if (it.resultCode == Activity.RESULT_OK) {
      activity?.setResult(Activity.RESULT_OK)
      activity?.finish()
    }
  }

  @Composable
  override fun ComposableContent() {
    Content()
    Dialogs()
  }

  @Composable
  private fun Dialogs() {
    // Only a Show state whose type is LaunchConfirmationDialog renders anything; every other
    // dialog state draws nothing here.
    val state = viewModel.dialogState.collectAsState().value
    if (state is ChildProfileDialogState.Show) {
      if (state.type is LaunchConfirmationDialog) {
        // Dismissing calls the view model so the dialog state changes and the dialog leaves
        // composition on the next recomposition.
        ConfirmationDialog(onDismiss = { viewModel.dismissDialog() })
      }
    }
  }

  @Composable
  fun Content() {
    // Shared by all three layouts, so the get-started, update-information and coverage-card
    // actions all go through the view model's onLaunchClicked.
    val onLaunch: () -> Unit = { viewModel.onLaunchClicked() }
    val state = viewModel.uiState.collectAsState().value
    if (state is UiState.ShowContent) {
      when (val content = state.type) {
        Unconfirmed -> {
          // Runs during composition, so each recomposition reassigns the same value. Example:
          // source "signup" gives "HPELandingUnconfirmedConsumerAS"; any other source gives
          // "HPELandingUnconfirmedConsumer".
          eventName = if (source == "signup") {
            "HPELandingUnconfirmedConsumerAS"
          } else {
            "HPELandingUnconfirmedConsumer"
          }
          analyticsSource = "unconfirmed"
          UnconfirmedConsumerContent(
            userName = config.getUserFirstName(),
            onGetStarted = onLaunch,
            onContact = { goBack() }
          )
        }
        is Confirmed -> {
          // Same naming rule as the unconfirmed branch: "signup" yields
          // "HPELandingConfirmedConsumerAS", anything else drops the "AS" suffix.
          eventName = if (source == "signup") {
            "HPELandingConfirmedConsumerAS"
          } else {
            "HPELandingConfirmedConsumer"
          }
          analyticsSource = "confirmed"
          ConfirmedConsumerContent(content.data.coverage, config.getUserFirstName(), onLaunch)
        }

        is PlusMember -> {
          eventName = if (source == "signup") {
            "HPELandingOviaPlusAS"
          } else {
            "HPELandingOviaPlus"
          }
          analyticsSource = "ovia_plus"
          OviaPlusMemberContent(content.data, config.getUserFirstName(), onLaunch)
        }

        is Other -> {
          // Keyed on content, so the launch runs once for each distinct Other value that enters
          // composition and is not repeated on plain recompositions. Nothing is drawn for this
          // state.
          LaunchedEffect(content) {
            launchHealthPlanActivity()
          }
        }

        else -> {}
      }
    } else {
      // Shown for any uiState that is not ShowContent, such as while the view model is still
      // loading.
      ProgressIndicator()
    }
  }

  @Composable
  private fun ConfirmationDialog(onDismiss: () -> Unit = {}) {
    // Both buttons receive onDismiss, so whichever one is tapped, the view model's dialog state is
    // cleared through dismissDialog.
    Dialog(
      onDismissRequest = onDismiss
    ) {
      Card {
        Column(
          modifier = Modifier.padding(spacingContent)
        ) {
          // Clip comes before background so the surface colour fills only the 130dp circle behind
          // the image.
          Box(
            modifier = Modifier
              .align(Alignment.CenterHorizontally)
              .padding(bottom = spacingContent)
              .size(130.dp)
              .clip(CircleShape)
              .background(surfaceColor),
            contentAlignment = Alignment.Center
          ) {
            Image(
              painter = painterResource(id = R.drawable.paperwork),
              contentDescription = null
            )
          }
          Text(
            text = stringResource(id = R.string.response_body_provided_by_capture_flow),
            fontSize = textSizeBody,
            style = dialogTitleStyle
          )
          Text(
            text = stringResource(id = R.string.inquiry),
            modifier = Modifier.padding(start = spacingSmall, top = spacingContent, bottom = spacingDialogBottom)
          )
          // Has no onClick, so tapping it only dismisses the dialog.
          DialogButton(
            text = stringResource(id = R.string.call),
            modifier = Modifier.align(Alignment.End),
            dismissDialog = onDismiss
          )
          // Starts the health plan activity through resultLauncher and dismisses the dialog, so an
          // OK result from that activity still finishes the host activity.
          DialogButton(
            text = stringResource(id = R.string.dialog_health_plan),
            modifier = Modifier
              .padding(top = spacingSmall)
              .align(Alignment.End),
            onClick = { launchHealthPlanActivity() },
            dismissDialog = onDismiss
          )
        }
      }
    }
  }

  @Composable
  private fun GetStartedButtons(
    onGetStarted: () -> Unit,
    onContact: () -> Unit,
  ) {
    // The surfaceColor background matches CheckAccessText, so the text and buttons sit on the same
    // surface colour.
    Column(
      modifier = Modifier.background(surfaceColor)
    ) {
      PrimaryButton(
        text = stringResource(id = R.string.get_started),
        modifier = Modifier
          .padding(horizontal = spacingButtonHorizontal)
          .fillMaxWidth(),
        onClick = { onGetStarted() }
      )
      SecondaryButton(
        text = stringResource(id = R.string.contact),
        modifier = Modifier
          .padding(
            start = spacingButtonHorizontal,
            top = spacingSection,
            end = spacingButtonHorizontal,
            bottom = spacingContactBottom
          )
          .fillMaxWidth(),
        onClick = { onContact() }
      )
    }
  }

  @Composable
  private fun Header(
    userName: String,
    subTitle: String,
  ) {
    // Phrase needs R.string.health_plan_greeting to contain a {name} placeholder. Putting a key the pattern
    // lacks, or formatting with one left unset, throws.
    val headerText = Phrase.from(LocalContext.current, R.string.health_plan_greeting)
      .put("name", userName)
      .format()
      .toString()
    // A 1dp surface-coloured strip drawn above the primary-coloured header row.
    Column {
      Spacer(
        modifier = Modifier
          .size(1.dp)
          .background(surfaceColor)
      )
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .background(primaryColor)
          .padding(horizontal = spacingContent, vertical = spacingHeaderVertical)
      ) {
        // weight(1f) gives the text column all the width the crown circle does not use, so long
        // names or subtitles wrap instead of squeezing the fixed-size circle.
        Column(
          modifier = Modifier
            .weight(1f)
            .padding(end = spacingCheckAccess)
        ) {
          // Marked as a heading so screen readers can jump straight to the greeting.
          Text(
            text = headerText,
            modifier = Modifier.semantics { heading() },
            style = TextStyle(
              color = onPrimaryColor,
              fontSize = textSizeHeader,
              fontFamily = headerFontFamily
            )
          )
          Text(
            text = subTitle,
            modifier = Modifier.padding(top = spacingSmall),
            style = TextStyle(
              color = onPrimaryColor,
              fontSize = textSizeSubtitle,
              fontWeight = FontWeight.Medium,
              fontFamily = bodyFontFamily
            )
          )
        }
        // Drawn last in the Row, so it sits at the end of the header.
        OviaPlusCrownCircle()
      }
    }
  }

  @Composable
  private fun HeadingText(
    text: String,
  ) {
    Text(
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = spacingHeadingHorizontal, top = spacingContent, end = spacingHeadingHorizontal)
        .semantics { heading() },
      text = text,
      textAlign = TextAlign.Center,
      style = TextStyle(
        color = primaryColor,
        fontSize = textSizeBody,
        fontWeight = FontWeight.Medium,
        fontFamily = bodyFontFamily
      )
    )
  }

  @Composable
  private fun OviaPlusCrownCircle() {
    // Clipped before the background and size so the whole 78dp column is drawn as an
    // onPrimaryColor circle.
    Column(
      modifier = Modifier
        .clip(CircleShape)
        .background(onPrimaryColor)
        .size(78.dp),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // contentDescription is null and the label below clears its semantics, so screen readers
      // skip the badge entirely.
      Icon(
        painter = painterResource(
          id = R.drawable.crown
        ),
        contentDescription = null,
        tint = AppTheme.colors.iconColor
      )
      Text(
        text = stringResource(id = R.string.title_health_plan),
        modifier = Modifier
          .padding(top = spacingCrownLabel)
          .clearAndSetSemantics { },
        style = TextStyle(
          color = primaryColor,
          fontSize = textSizeCrownLabel,
          fontWeight = FontWeight.Medium,
          fontFamily = bodyFontFamily
        )
      )
    }
  }

  @Composable
  private fun OviaPlusMemberContent(
    coverage: PartnerCoverage,
    userName: String = "",
    onCheckCoverage: () -> Unit = {},
  ) {
    // Scrolls vertically and pads for the navigation bar so the coverage card is not hidden behind
    // system navigation; the other two layouts use the same wrapper.
    Column(
      modifier = Modifier
        .verticalScroll(rememberScrollState())
        .navigationBarsPadding()
    ) {
      // The subtitle pattern must contain an {enrollment_date} placeholder, and the heading
      // pattern below needs {health_partner}. As in Header, Phrase throws if a put key is missing
      // from the pattern.
      Header(
        userName,
        subTitle = Phrase.from(LocalContext.current, R.string.carrier_name_and_plus_are_your_offered_benefits)
          .put("enrollment_date", coverage.membership.enrollmentDate)
          .format()
          .toString()
      )
      HeadingText(
        text = Phrase.from(LocalContext.current, R.string.plus_member_description)
          .put("health_partner", coverage.membership.healthPartner)
          .format()
          .toString()
      )
      // The coverage card's click runs onCheckCoverage, which Content wires to
      // viewModel.onLaunchClicked.
      CoverageDetails(uiModel = coverage.coverage, onClick = onCheckCoverage)
    }
  }

  @Composable
  private fun UnconfirmedConsumerContent(
    userName: String = "",
    onGetStarted: () -> Unit = {},
    onContact: () -> Unit = {},
  ) {
    Column(
      modifier = Modifier
        .verticalScroll(rememberScrollState())
        .navigationBarsPadding()
    ) {
      // Unconfirmed users see set-up copy, the access check text, the carousel, and get-started
      // and contact buttons, but no coverage card.
      Header(
        userName = userName,
        subTitle = stringResource(id = R.string.set_up_your_account_and_learn_more)
      )
      CheckAccessText()
      LandingCarousel()
      GetStartedButtons(
        onGetStarted = onGetStarted,
        onContact = onContact
      )
    }
  }

  @Composable
  private fun UpdateInformationText(onUpdate: () -> Unit) {
    Column {
      // Marked as a heading even though it is explanatory text, so screen readers list it among
      // the page headings.
      Text(
        text = stringResource(id = R.string.clicking_the_launch_button_below_will),
        modifier = Modifier
          .padding(
            start = spacingUpdateInformation,
            top = spacingUpdateInformation,
            end = spacingUpdateInformation,
            bottom = spacingContent
          )
          .semantics { heading() },
        textAlign = TextAlign.Center,
        style = TextStyle(
          color = primaryColor,
          fontSize = textSizeBody,
          fontWeight = FontWeight.Medium,
          fontFamily = bodyFontFamily
        )
      )
      // The only action in this block; its click goes to onUpdate, which ConfirmedConsumerContent
      // supplies as onLaunchBenefits.
      PrimaryButton(
        text = stringResource(id = R.string.update_information),
        modifier = Modifier
          .padding(start = spacingButtonHorizontal, end = spacingButtonHorizontal, bottom = spacingButtonBottom)
          .fillMaxWidth(),
        onClick = { onUpdate() }
      )
    }
  }

  @Composable
  private fun CheckAccessText() {
    // Has top and side padding but none at the bottom, so it sits directly on the carousel that
    // follows it in UnconfirmedConsumerContent.
    Text(
      text = stringResource(id = R.string.everyone_check_if_you_have_plus_access),
      modifier = Modifier
        .background(surfaceColor)
        .padding(start = spacingCheckAccess, top = spacingCheckAccess, end = spacingCheckAccess)
        .semantics { heading() },
      textAlign = TextAlign.Center,
      style = TextStyle(
        color = primaryColor,
        fontSize = textSizeBody,
        fontFamily = headerFontFamily
      )
    )
  }

  @Composable
  private fun ConfirmedConsumerContent(
    coverage: CoverageUi,
    userName: String = "",
    onLaunchBenefits: () -> Unit = {},
  ) {
    // Confirmed users get the update prompt first, then the carousel, a heading, and the coverage
    // card. The update button and the coverage card both call onLaunchBenefits.
    Column(
      modifier = Modifier
        .verticalScroll(rememberScrollState())
        .navigationBarsPadding()
    ) {
      Header(
        userName = userName,
        subTitle = stringResource(id = R.string.learn_more_and_launch_whats_covered_below)
      )
      UpdateInformationText(onUpdate = onLaunchBenefits)
      LandingCarousel()
      Spacer(modifier = Modifier.height(spacingSmall))
      HeadingText(text = stringResource(id = R.string.confirmed_consumer_heading))
      Spacer(modifier = Modifier.height(spacingSection))
      CoverageDetails(uiModel = coverage, onClick = onLaunchBenefits)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Uses the same string as the crown label, so the activity title and badge text always match.
    requireActivity().setTitle(R.string.title_health_plan)
  }

  override fun onResume() {
    super.onResume()
    // Called on every resume, including after the health plan activity returns without RESULT_OK,
    // so the layout reflects any change made there.
    viewModel.refresh()
  }

  override fun onPause() {
    super.onPause()
    // The event name is only set once landing content has been shown
    if (!::eventName.isInitialized) {
      return
    }
    // Sign-up sessions log the "AS" event name with no attribute; every other source logs the
    // plain name with its source value attached under the "source" key.
    if (source == "signup") {
      Analytics.logEvent(eventName)
    } else {
      Analytics.logEventWithAttribute(eventName, "source", source)
    }
  }

  override fun getScreenName() = "HPELandingPageFragment"

  private fun launchHealthPlanActivity() {
    // Reads the argument directly into a local named source, which shadows the field set in
    // onAttach; both come from the same "arg_source" key.
    val source = arguments?.getString("arg_source", "").orEmpty()
    // The intent carries the preferences, the entry source and the layout-specific
    // analyticsSource. If the Other branch launches before any layout has composed,
    // analyticsSource is still "none".
    val intent = HealthPlanFragment.createIntent(
      requireActivity(),
      config,
      source,
      analyticsSource
    )
    resultLauncher.launch(intent)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // onAttach runs before the view and its composition exist, so source is set before Content
    // compares it with "signup".
    source = arguments?.getString("arg_source", "").orEmpty()
  }

  private fun goBack() {
    // Goes through the dispatcher so any registered back callbacks run before the default back
    // handling.
    requireActivity().onBackPressedDispatcher.onBackPressed()
  }

  companion object
}
