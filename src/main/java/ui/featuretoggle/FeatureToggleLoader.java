/*
 * Dagger factory helper that gets the toggle list from FeatureToggleModule for a store and
 * context, throwing NullPointerException if the module returns null.
 */
package ui.featuretoggle;

import android.content.Context;

import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public abstract class FeatureToggleLoader implements Factory {

    public static List loadFeatureToggles(FeatureToggleStore source, Context context) {
        return (List) Preconditions.checkNotNullFromProvides(FeatureToggleModule.INSTANCE.loadToggles(source, context));
    }
}
