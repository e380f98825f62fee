/*
 * Assigns a HelpshiftWrapper to the messaging service's helpshift field for dependency injection.
 */
package app.push;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.britezo.ovia.services.fcm.OviaFirebaseMessagingService;

public abstract class HelpshiftInjector {
    public static void injectHelpshift(OviaFirebaseMessagingService service, HelpshiftWrapper helpshift) {
        service.helpshift = helpshift;
    }
}
