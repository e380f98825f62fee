/*
 * Lets a debug user view and edit the stored app launch count on a Compose screen, and compare it
 * with the three in-app review periods. The count is loaded from AppPreferences into a
 * MutableState when the view is created. The text field writes parsed input back into that state,
 * and each recomposition colors the target labels from it. The value is saved to preferences in
 * two ways: the Save button saves it and then finishes the activity, and the back callback added
 * on attach saves it and then passes the back press on. launchesCount must be set in onViewCreated
 * before the screen composes, because reading an uninitialized lateinit property throws.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.AppPreferences
import resources.StringRes
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField as primaryTextField
import com.britezo.ovia.timeline.datasource.InAppReviewPeriods
import phrase.PhraseBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.font.FontWeight
import javax.inject.Inject

class AppLaunchTrackerFragment : HiltAppLaunchTrackerFragment() {

    companion object

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var reviewPeriods: InAppReviewPeriods

    /**
     * Holds the count being edited. It is null when the field is empty or holds text that is not
     * an Int, and writing to it triggers recomposition.
     */
    private lateinit var launchesCount: MutableState<Int?>

    // Persists the entered count before leaving the screen with the back button
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        // The callback disables itself before dispatching again so the dispatcher reaches the next
        // handler; left enabled, onBackPressed would call this method again.
        override fun handleOnBackPressed() {
            saveLaunchesCount()
            isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    @Composable
    private fun AppLaunchesScreen() {
        val count = launchesCount.value
        val text = count?.toString() ?: ""
        val label = stringResource(StringRes.app_launches)
        Column(modifier = Modifier.padding(AppDimens.contentPadding())) {
            // toIntOrNull turns empty, non-numeric or out-of-Int-range input into null. Typing
            // "12a" therefore clears the field, because the text is rebuilt from the state as an
            // empty string.
            primaryTextField(
                value = text,
                label = label,
                onValueChange = {
                    launchesCount.value = it.toIntOrNull()
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                )
            )

            Text(
                text = stringResource(StringRes.app_launches_description),
                modifier = Modifier.padding(vertical = AppDimens.itemSpacing())
            )

            val capsuleText = stringResource(StringRes.app_launches_targets)
            // The capsule gets the secondary background when the count lies in any of the three
            // periods, and the primary one otherwise. For example, with a count of 7 and a first
            // period of 5..10 it is secondary.
            val background = if (count == null || !(
                    reviewPeriods.firstPeriod.contains(
                        count
                    ) ||
                        reviewPeriods.secondPeriod.contains(count) ||
                        reviewPeriods.thirdPeriod.contains(count)
                    )
            ) {
                ThemeColors.primaryBackground()
            } else {
                ThemeColors.secondaryBackground()
            }
            Text(
                text = capsuleText,
                modifier = Modifier.background(background),
                fontWeight = FontWeight.Bold
            )

            // Each period line shows its range's first and last values and gets its color from
            // getPeriodBackground, using the same count.
            Text(
                text = PhraseBuilder.from(context, StringRes.to_90_days)
                    .put("min", reviewPeriods.firstPeriod.first)
                    .put("max", reviewPeriods.firstPeriod.last)
                    .format()
                    .toString(),
                modifier = Modifier.background(getPeriodBackground(reviewPeriods.firstPeriod)),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = PhraseBuilder.from(context, StringRes.to_365_days)
                    .put("min", reviewPeriods.secondPeriod.first)
                    .put("max", reviewPeriods.secondPeriod.last)
                    .format()
                    .toString(),
                modifier = Modifier.background(getPeriodBackground(reviewPeriods.secondPeriod)),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = PhraseBuilder.from(context, StringRes.each_365_days)
                    .put("min", reviewPeriods.thirdPeriod.first)
                    .put("max", reviewPeriods.thirdPeriod.last)
                    .format()
                    .toString(),
                modifier = Modifier.background(getPeriodBackground(reviewPeriods.thirdPeriod)),
                fontWeight = FontWeight.Bold
            )

            // Unlike the period lines, this range uses the fixed bounds 0 and 300 and gets no
            // highlight.
            Text(
                text = PhraseBuilder.from(context, StringRes.or_range)
                    .put("min", 0)
                    .put("max", 300)
                    .format()
                    .toString(),
                modifier = Modifier.padding(vertical = AppDimens.itemSpacing())
            )
            Text(
                text = stringResource(StringRes.app_launches_note),
                modifier = Modifier.padding(bottom = AppDimens.itemSpacing())
            )

            Text(text = stringResource(StringRes.app_launches_tip))

            val buttonText = stringResource(StringRes.save)
            // Saving before finish keeps the typed value, since finishing the activity does not go
            // through the back callback.
            PrimaryButton(
                text = buttonText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.itemSpacing(), vertical = AppDimens.buttonVerticalSpacing()),
                onClick = {
                    saveLaunchesCount()
                    activity?.finish()
                }
            )
        }
    }

    /**
     * Picks the primary background when the range contains the current count, and the secondary
     * one when the count is null or outside it. With a count of 7, a range of 5..10 is highlighted
     * and 11..20 is not.
     */
    private fun getPeriodBackground(range: IntRange): Color {
        val count = launchesCount.value

        return if (count == null || !range.contains(count)) {
            ThemeColors.secondaryBackground()
        } else {
            ThemeColors.primaryBackground()
        }
    }

    private fun saveLaunchesCount() {
        // An empty or unparsable field is stored as 0.
        config.setAppLaunchCount(launchesCount.value ?: 0)
    }

    @Composable
    override fun ComposableContent() {
        AppLaunchesScreen()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Adds the save-on-back callback to the hosting activity's dispatcher, so a back press
        // saves the count first.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(StringRes.app_launches)
        // Rebuilt from the persisted value each time the view is created, so an edited but unsaved
        // count is replaced by the stored one.
        launchesCount = mutableStateOf(config.appLaunchCount)
    }

    override fun getScreenName(): String = "AppLaunchTrackerFragment"
}
