/*
 * Supplies Dagger with the interstitial set by delegating to the InterstitialsModule instance it
 * receives, so what the set contains is decided by provideInterstitials, not here. The five
 * interstitial dependencies are forwarded in the order banner, carousel, consent, general
 * data-processing consent, prompt.
 */
package app.di.modules;

import androidx.annotation.NonNull;

import com.britezo.ovia.timeline.util.BannerInterstitial;
import com.britezo.ovia.timeline.util.CarouselInterstitial;
import com.britezo.ovia.timeline.util.ConsentInterstitial;
import com.britezo.ovia.timeline.util.GeneralDataProcessingConsentInterstitial;
import com.britezo.ovia.timeline.util.PromptInterstitial;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

/**
 * Factory for the set provided by {@link InterstitialsModule}.
 */
public abstract class TimelineConsentSets implements Factory {

    @NonNull
    public static Set buildSet(
            @NonNull InterstitialsModule module,
            @NonNull BannerInterstitial bannerFactory,
            @NonNull CarouselInterstitial carouselFactory,
            @NonNull ConsentInterstitial consentFactory,
            @NonNull GeneralDataProcessingConsentInterstitial generalConsentFactory,
            @NonNull PromptInterstitial interstitialFactory) {
        // checkNotNullFromProvides turns a null from the module into an exception at injection
        // time, before any code tries to use the set.
        return (Set) Preconditions.checkNotNullFromProvides(module.provideInterstitials(
                bannerFactory,
                carouselFactory,
                consentFactory,
                generalConsentFactory,
                interstitialFactory));
    }
}
