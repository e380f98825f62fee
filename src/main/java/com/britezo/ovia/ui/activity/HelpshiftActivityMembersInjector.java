/*
 * Static setter that stores a HelpshiftWrapper in a HelpshiftHostActivity's helpshiftWrapper
 * field.
 */
package com.britezo.ovia.ui.activity;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;

public abstract class HelpshiftActivityMembersInjector {

    public static void injectHelpshift(HelpshiftHostActivity instance, HelpshiftWrapper helpshiftWrapper) {
        instance.helpshiftWrapper = helpshiftWrapper;
    }
}
