/*
 * Builds a forgot-password screen in Compose. onCreate wraps a scaffold in AppTheme, titles it
 * from a string resource and fills it with the view model's Header and EmailForm. Both the
 * navigation click and the form's callback call onBackPressed.
 */
package com.britezo.ovia.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.scaffold
import resources.StringRes
import theme.AppTheme

class ForgotPasswordActivity : ForgotPasswordActivityHiltBase() {
    /**
     * viewModels() ties this instance to the activity, so it survives configuration changes.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                scaffold(
                    screenTitle = stringResource(StringRes.forgotPasswordTitle),
                    onNavigationClick = { goBack() },
                    content = { formContent() }
                )
            }
        }
    }

    private fun goBack() {
        onBackPressed()
    }

    @Composable
    private fun formContent() {
        viewModel.Header()
        // The callback lets the form close the screen the same way the navigation button does.
        viewModel.EmailForm { goBackFromForm() }
    }

    private fun goBackFromForm() {
        onBackPressed()
    }

}
