package app.di.hilt;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.di.internal.ComponentChecks;

public final class CreationExtrasHolder {

    private CreationExtras extras;
    private SavedStateHandle owner;
    private final boolean extrasAllowed;

    public CreationExtrasHolder(CreationExtras extras) {
        // Fixed at construction: a holder created with null extras rejects every later setExtras
        // call.
        extrasAllowed = extras != null;
        this.extras = extras;
    }

    public void clearExtras() {
        this.extras = null;
    }

    public boolean isEmpty() {
        return owner == null && extras == null;
    }

    public void setExtras(CreationExtras extras) {
        ComponentChecks.checkState(extrasAllowed,
                "setExtras should only be called for an Activity that extends ComponentActivity");
        // Extras are left unchanged once an owner is set.
        if (owner != null) {
            return;
        }
        this.extras = extras;
    }
}
