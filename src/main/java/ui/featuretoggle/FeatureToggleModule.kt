package ui.featuretoggle

import android.content.Context
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleItem
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleSection
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import com.britezo.parenting.R

/**
 * The feature toggle screen's list, which FeatureToggleLoader hands to FeatureToggleFragment: the
 * switches the FeatureToggleStore can set, each showing its stored value and storing the new one.
 * The store sets one, the primary toggle, which the timeline reads as its debug mode
 * (TimelinePresenter.isDebugEnabled, the alerts pager's refresh).
 */
object FeatureToggleModule {

    fun loadToggles(source: FeatureToggleStore, context: Context): List<FeatureToggleSection> = listOf(
        FeatureToggleSection(
            heading = context.getString(R.string.feature_toggle_timeline),
            toggleModels = listOf(
                FeatureToggleItem(context.getString(R.string.feature_toggle_timeline_debug), source.isPrimaryEnabled()) {
                    source.setPrimaryEnabled(it)
                }
            )
        )
    )
}
