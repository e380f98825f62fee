/*
 * The fragment reads its cards and analytics params from the arguments bundle that newInstance
 * fills. It logs one analytics event when first created, then composes a scrolling list of cards.
 */
package com.dordevan.healthplan

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import analytics.Analytics
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.helpcentersync.data.Article

/**
 * The welcome cards shown after a health plan enrollment: each help-center article as a titled
 * card, then a button that closes the screen. The analytics params name the cards' content.
 */
class InfoCardsFragment : HiltInfoCardsFragmentBase() {

    /**
     * The bundle is read again on every access. A missing or non-list value gives an empty list,
     * which leaves only the done button on screen.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val cards: List<Article>
        get() = arguments?.getSerializable(ARG_CARDS) as? ArrayList<Article> ?: emptyList()

    /**
     * newInstance stores String values, which are read back here as Any?. A missing value gives an
     * empty map, so the event is logged with no params.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val analyticsParams: Map<String, Any?>
        get() = arguments?.getSerializable(ARG_ANALYTICS) as? HashMap<String, Any?> ?: emptyMap()

    override fun getScreenName(): String = "InfoCardsFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved state is null only on first creation, so a rotation or restore does not log
        // the event a second time.
        if (savedInstanceState == null) {
            Analytics.logEventWithParams("InfoCardsFragment", analyticsParams)
        }
    }

    @Composable
    override fun ComposableContent() {
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            cards.forEach { card ->
                Text(
                    text = card.title,
                    modifier = Modifier
                        .padding(start = AppDimens.contentPadding, top = AppDimens.contentPadding, end = AppDimens.contentPadding)
                        .semantics { heading() },
                    style = AppTypography.titleMedium
                )
                // The body uses the same horizontal padding as the title, and the small vertical
                // padding spaces the cards apart.
                Text(
                    text = card.body,
                    modifier = Modifier.padding(horizontal = AppDimens.contentPadding, vertical = AppDimens.spacingSmall)
                )
            }
            // The button finishes the whole hosting activity. When the fragment is detached,
            // activity is null and the click does nothing.
            PrimaryButton(
                text = stringResource(R.string.info_cards_done),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppDimens.contentPadding),
                onClick = { activity?.finish() }
            )
        }
    }

    companion object {
        private const val ARG_CARDS = "arg_cards"
        private const val ARG_ANALYTICS = "arg_analytics"

        /**
         * These argument keys must match the ones the cards and analyticsParams getters read. The
         * parameters are typed as ArrayList and HashMap because putSerializable needs Serializable
         * values.
         */
        @JvmStatic
        fun newInstance(cards: ArrayList<Article>, analyticsParams: HashMap<String, String>): InfoCardsFragment =
            InfoCardsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CARDS, cards)
                    putSerializable(ARG_ANALYTICS, analyticsParams)
                }
            }
    }
}
