package com.britezo.parenting.ui.onboarding;

/**
 * Implemented by the object generatedComponent() returns. It is called at most once per InvitationActivityBase
 * instance.
 */
public interface InvitationActivityInjector {
    void inject(InvitationActivity injectedActivity);
}
