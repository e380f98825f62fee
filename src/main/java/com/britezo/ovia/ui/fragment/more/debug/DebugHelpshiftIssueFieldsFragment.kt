/*
 * Shows the Helpshift custom issue fields JSON last stored in AppPreferences, pretty-printed in a
 * scrollable Compose column below a fixed explanation. The stored string is read from config on
 * each composition and passed through formatJson. When parsing fails, formatJson returns an error
 * message, or an empty string if nothing is stored.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.AppPreferences
import com.dordevan.branding.theme.AppDimens
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import javax.inject.Inject

class DebugHelpshiftIssueFieldsFragment : HiltDebugHelpshiftIssueFieldsFragment() {

    companion object

    @Inject
    lateinit var config: AppPreferences

    @Composable
    override fun ComposableContent() {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(AppDimens.contentPadding())
        ) {
            val description =
                "This is the JSON that was last sent to Helpshift. This can be refreshed by navigating to More > Contact support"

            Text(
                text = description,
                modifier = Modifier.padding(bottom = AppDimens.sectionSpacing())
            )

            // Read on each composition rather than cached, so rebuilding the screen shows the
            // latest stored value.
            val json = this@DebugHelpshiftIssueFieldsFragment.config.helpshiftFields
            Text(text = formatJson(json))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTitle("Helpshift Custom Issues")
    }

    override fun getScreenName(): String = "DebugHelpshiftIssueFieldsFragment"

    // Pretty-prints the stored JSON; unparsable non-empty input yields the parser's message
    private fun formatJson(json: String): String {
        try {
            val parsed = Json.parseToJsonElement(json)
            // A separate Json instance with prettyPrint enabled re-encodes the parsed element tree
            // with indentation.
            return Json { prettyPrint = true }.encodeToString(JsonElement.serializer(), parsed)
        } catch (e: Exception) {
            // Parsing an empty string throws, so empty storage shows nothing instead of an error
            // line.
            return if (json.isEmpty()) "" else "Invalid JSON: ${e.message}"
        }
    }
}
