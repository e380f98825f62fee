/*
 * Wraps one AutofillId in an Object-typed field; of() builds it and get() casts the value back.
 */
package app.contentcapture;

import android.view.autofill.AutofillId;

public class AutofillIdHolder {

    private final Object value;

    private AutofillIdHolder(AutofillId value) {
        this.value = value;
    }

    public static AutofillIdHolder of(AutofillId value) {
        return new AutofillIdHolder(value);
    }

    public AutofillId get() {
        return (AutofillId) value;
    }
}
