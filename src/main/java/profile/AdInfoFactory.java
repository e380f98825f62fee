/*
 * Static factory that builds an AdInfoHolder from its four dependencies, passing them to the
 * constructor in the same order they are received.
 */
package profile;

import com.dordevan.profile.AdInfoLoader;
import com.dordevan.profile.remote.ProfileRepository;
import com.britezo.ovia.network.AdLoaderRestService;
import app.AppPreferences;
import dagger.internal.Factory;

public abstract class AdInfoFactory implements Factory {

    public static AdInfoHolder create(ProfileRepository profileRepository,
                                      AppPreferences preferences,
                                      AdLoaderRestService adLoaderRestService,
                                      AdInfoLoader adInfoLoader) {
        return new AdInfoHolder(profileRepository,
                preferences,
                adLoaderRestService,
                adInfoLoader);
    }
}
