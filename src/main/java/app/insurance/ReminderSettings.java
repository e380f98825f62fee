/*
 * Immutable reminder settings: a primitive enabled flag and count, a label, and three Boolean
 * flags, reminder, pending and confirmed, which, being boxed, may hold null besides true and
 * false, and unboxing a null one throws NullPointerException. All values are fixed by the
 * constructor and read through getters.
 */
package app.insurance;

public final class ReminderSettings {
    private final int count;
    private final String label;
    private final Boolean reminder;
    private final boolean enabled;
    private final Boolean pending;
    private final Boolean confirmed;

    public ReminderSettings(boolean enabled, Boolean reminder, String label, Boolean pending, int count, Boolean confirmed) {
        this.enabled = enabled;
        this.reminder = reminder;
        this.label = label;
        this.pending = pending;
        this.count = count;
        this.confirmed = confirmed;
    }

    public final Boolean getPending() {
        return this.pending;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Boolean getReminder() {
        return this.reminder;
    }

    public final Boolean getConfirmed() {
        return this.confirmed;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
