/*
 * Shows a consent switch whose label text contains two tappable links, and keeps its checked state
 * in a form field owned by the caller. A linkifier is built from the acknowledgement resource with
 * "privacy" and "terms" link entries. The switch then takes its checked state, enabled flag and
 * label from the field, and reports each toggle back through onChangeField.
 */
package com.dordevan.healthplan.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppDimens
import com.dordevan.healthplan.R
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.viewmodel.FormField

@Composable
fun TermsSwitch(
    termsChecked: FormField<*>,
    onChangeField: (formField: FormField<*>, newValue: Boolean) -> Unit,
) {
    // The link keys must match the placeholder names in the acknowledgement resource. The
    // linkifier is not remembered, so it is rebuilt on every recomposition, and each
    // stringResource argument is resolved again then.
    val phraseLinkifierCompose = PhraseLinkifierCompose(R.string.healthplan_acknowledgement_label)
        .addLink(
            "privacy", PhraseLinkifierCompose.ComposeLinkData(
                R.string.privacy_policy, stringResource(id = R.string.use_new_line)
            )
        )
        .addLink(
            "terms", PhraseLinkifierCompose.ComposeLinkData(
                R.string.terms_condition, stringResource(id = R.string.terms_link)
            )
        )
    // termsChecked.value must be a non-null Boolean, or the cast throws. Each toggle is passed
    // back with the same FormField<*> so the caller can update its state.
    phraseLinkifierCompose.SwitchWithLinkedClickableText(
        modifier = Modifier.padding(
            start = AppDimens.startPadding(),
            top = AppDimens.topPadding(),
            end = AppDimens.endPadding(),
        ),
        checked = termsChecked.value as Boolean,
        onCheckChanged = { onChangeField(termsChecked, it) },
        applyUncheckOnDispose = true,
        enabled = termsChecked.enabled,
        label = stringResource(termsChecked.labelResId),
        showAsterisk = true,
    )
}
