/*
 * Draws the label of the footer button that lets the user start email verification over.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.britezo.parenting.R

/** The label of the footer's start-over button. */
@Composable
internal fun RestartButtonContent() {
    Text(text = stringResource(R.string.settings_email_verification_restart))
}
