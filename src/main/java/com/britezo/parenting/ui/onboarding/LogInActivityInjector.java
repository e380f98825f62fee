/*
 * Single-method contract for injecting dependencies into a LogInActivity instance.
 */
package com.britezo.parenting.ui.onboarding;

public interface LogInActivityInjector {
    public void injectActivity(LogInActivity activity);
}
