package com.dordevan.branding.theme;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u0.e_2;

public final class ComposableSingletonsPreviews {
    public static final ComposableSingletonsPreviews INSTANCE = new ComposableSingletonsPreviews();
    /**
     * Built once when the class loads and reused. Its key 1211898545 matches the one passed to
     * traceEventStart in the body.
     */
    private static Function2 iconPreviewLambda = ComposableLambdaKt.composableLambdaInstance(1211898545, false,
            (Function2) (composer, changed) -> iconPreview$lambda$0((Composer) composer, (int) changed));

    private static final Unit iconPreview$lambda$0(Composer composer, int i) {
        // With changed = 2, the low two bits equal 2, so the first argument is false and the body
        // may be skipped. Any other low pattern, such as 0 or 3, passes true.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1211898545, i, -1, "com.dordevan.branding.theme.ComposableSingletons$PreviewsKt.lambda$1211898545.<anonymous> (Previews.kt:68)");
            }
            IconKt.b(w.b_2.a(v.a_2.a.a()), "", SizeKt.o(Modifier.Companion, e_2.i(20)), ThemeColors.getColor18(), composer, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping still closes the group, which keeps the composer's group structure
            // consistent.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getIconPreviewLambda() {
        return iconPreviewLambda;
    }
}
