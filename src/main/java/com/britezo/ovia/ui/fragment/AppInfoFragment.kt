/*
 * ComposableContent builds label/value pairs from applicationInfo and appPreferences and draws
 * them as a scrolling column with a divider after each row. A tap hands the row's pair to copy(),
 * which puts it on the system clipboard and confirms with a toast. Both lateinit fields must be
 * set before the first composition, or reading them throws.
 */
package com.britezo.ovia.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.AppPreferences
import com.britezo.parenting.R
import com.britezo.ovia.model.ApplicationInfo

/**
 * App info: the app's name, package and version, and the ids support asks for (the user code and
 * the error-report id). Tapping a row copies its value.
 */
class AppInfoFragment : AppInfoFragmentBase() {

    lateinit var appPreferences: AppPreferences

    lateinit var applicationInfo: ApplicationInfo

    @Composable
    override fun ComposableContent() {
        // The pairs are rebuilt on each recomposition. The version row joins name and code, e.g.
        // versionName "2.3" and versionCode 45 give "2.3 (45)"; a missing user code shows as an
        // empty value.
        val rows = listOf(
            stringResource(R.string.app_info_app_name) to applicationInfo.appName,
            stringResource(R.string.app_info_version) to
                "${applicationInfo.versionName} (${applicationInfo.versionCode})",
            stringResource(R.string.app_info_package) to applicationInfo.packageName,
            stringResource(R.string.app_info_user_code) to appPreferences.userCode.orEmpty(),
            stringResource(R.string.app_info_report_id) to appPreferences.orCreateSentryId,
        )
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // clickable comes before padding in the modifier chain, so the whole padded,
            // full-width row takes the tap.
            rows.forEach { (label, value) ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { copy(label, value) }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Text(text = label, style = MaterialTheme.typography.labelMedium)
                    Text(text = value, style = MaterialTheme.typography.bodyLarge)
                }
                HorizontalDivider()
            }
        }
    }

    private fun copy(label: String, value: String) {
        // The row label becomes the clip's label; only the value is the copied text.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
        Toast.makeText(requireContext(), R.string.app_info_copied, Toast.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.app_info_title)
    }

    override fun getScreenName(): String = "AppInfoFragment"
}
