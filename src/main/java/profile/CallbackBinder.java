/*
 * Assigns a callback to the holder's field, replacing whatever was stored before.
 */
package profile;

import kotlin.jvm.functions.Function0;

public abstract class CallbackBinder {
    public static void bindCallback(AdInfoHolder adInfoHolder, Function0 callreference) {
        adInfoHolder.callback = callreference;
    }
}
