/*
 * Contract between onboarding screens and their presenter: step, busy and error display, back
 * handling, finishing the flow and launching intents. setLoading, showMessage and
 * getRedirectIntent have defaults, the last returning null.
 */
package app.onboarding;

import android.content.Intent;

import app.util.DisplayMessage;

import com.britezo.ovia.ui.activity.onboarding.OnboardingData;

public interface OnboardingView {
    OnboardingPresenter getPresenter();
    void setStep(DisplayMessage displayMessage);
    void setBusy(boolean busy);
    default void setLoading(boolean loading) {}
    boolean handleBack();
    void finishFlow();
    OnboardingData getUserDetails();
    void showErrorDialog();
    default void showMessage(String message) {}
    default Intent getRedirectIntent() {
        return null;
    }

    void launchIntent(Intent intent, boolean isNewUser, boolean hasExistingOviaAccount);

}
