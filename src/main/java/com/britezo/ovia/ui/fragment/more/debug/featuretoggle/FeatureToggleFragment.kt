/*
 * Renders the injected feature toggle sections as a scrolling list. Each section shows a heading,
 * optional caption text and one switch per item. Turning a switch first writes the item's
 * Compose-backed checked state, which redraws the switch. It then passes the same value to the
 * item's own callback, so whatever that callback does follows each user change.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.Heading as heading
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class FeatureToggleFragment : Hilt_FeatureToggleFragment() {

    /**
     * This is lateinit and filled by Hilt, so it must be injected before composition reads it. The
     * list order is the display order.
     */
    @Inject
    lateinit var models: List<FeatureToggleSection>

    @Composable
    override fun ComposableContent() {
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing())
        ) {
            // Each section becomes one lazy item and is composed only when scrolled into view.
            items(models) { model ->
                FeatureToggle(model)
            }
        }
    }

    @Composable
    private fun FeatureToggle(section: FeatureToggleSection) {
        Column {
            heading(section.heading)
            // Text defaults to empty in FeatureToggleSection, so a section without it shows just
            // the heading and switches.
            if (section.text.isNotEmpty()) {
                Text(
                    text = section.text,
                    modifier = Modifier
                        .padding(
                            horizontal = AppDimens.horizontalPadding(),
                            vertical = AppDimens.verticalPadding(),
                        ),
                    fontSize = AppDimens.captionColor()
                )
            }
            // A plain loop rather than a lazy list, so all of a section's switches are composed
            // together.
            for (toggle in section.toggleModels) {
                HorizontalSwitch(
                    checked = toggle.isChecked,
                    onCheckChanged = { checked ->
                        toggle.apply {
                            // The switch reads `toggle.isChecked`. Without this write it would
                            // redraw at the old value; the callback then gets the same value.
                            isChecked = checked
                            onCheckChanged(checked)
                        }
                    },
                    modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding()),
                    label = toggle.text,
                    true
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.title = "Feature toggle"
    }

    override fun getScreenName() = "FeatureToggleFragment"

    companion object
}
