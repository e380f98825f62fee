package com.britezo.parenting.ui.onboarding;

/**
 * Implemented by the object r0() returns. It is called at most once per InvitationActivityBase
 * instance.
 */
public interface InvitationActivityInjector {
    void inject(InvitationActivity injectedActivity);
}
