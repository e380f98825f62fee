/*
 * Renders the intro buttons of a health assessment and picks them from a retake flag in the
 * fragment arguments plus the pages held in injected local storage. newInstance writes the flag
 * into a Bundle, and IntroButtons reads it back. For a retake with stored pages, IntroButtons
 * shows a title, one button per page and then a start-over button; otherwise it shows only a start
 * button. Missing arguments count as no retake.
 */
package com.britezo.parenting.ui.fragments

import android.os.Bundle
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.OviaTheme
import com.dordevan.branding.theme.getButtonPadding
import com.dordevan.branding.theme.getMediumPadding
import com.dordevan.branding.theme.getXXLargePadding
import com.britezo.parenting.R
import javax.inject.Inject
import storage.LocalStorage

class ParentingHealthAssessmentIntroFragment : BaseViewHolder() {
    
    override fun getFragmentName() = "ParentingHealthAssessmentIntroFragment"

    /**
     * Must be injected before IntroButtons composes, because reading a lateinit property earlier
     * throws.
     */
    @Inject
    lateinit var dataStorage: LocalStorage

    @Composable
    override fun IntroButtons() {
        // Assigned exactly once in each branch, so it can stay a val. For example, a retake with
        // two stored pages yields three buttons, and the last is labelled start over.
        val buttonText: Int
        // On a retake with known children, offer one button per child before the final button
        if (arguments?.getBoolean(ARG_RETAKE) == true && dataStorage.pages.size > 0) {
            Text(
                text = stringResource(R.string.he_ha_childselection_title),
                modifier = Modifier.padding(
                    start = getXXLargePadding(),
                    top = getMediumPadding(),
                    end = getXXLargePadding(),
                ),
                textAlign = TextAlign.Center,
                style = OviaTheme.typography.title.style
            )
            dataStorage.pages.forEach {
                Button(
                    text = it.key,
                    padding = getButtonPadding(),
                    onClick = { onChildSelected(it.getChild()) }
                )
            }
            buttonText = R.string.start_over_button
        } else {
            buttonText = R.string.start_button
        }

        Button(
            text = stringResource(buttonText),
            padding = getButtonPadding(),
            onClick = { showHealthAssessment() }
        )
    }

    companion object {
        private const val ARG_RETAKE = "IsRetake"

        @JvmStatic
        fun newInstance(isRetake: Boolean) = ParentingHealthAssessmentIntroFragment().apply {
            // Fragment arguments are kept when the fragment is recreated, so the flag is still
            // there afterwards.
            arguments = Bundle().apply { putBoolean(ARG_RETAKE, isRetake) }
        }
    }
}
