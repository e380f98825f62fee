/*
 * A static setter that stores an OviaRestService in a SearchEmployerFragment's restService field
 * directly, with no null check.
 */
package com.dordevan.healthplan;

import com.britezo.ovia.network.OviaRestService;

public abstract class SearchEmployerFragmentMembersInjector {

    public static void setRestService(SearchEmployerFragment instance, OviaRestService injectedValue) {
        instance.restService = injectedValue;
    }

}
