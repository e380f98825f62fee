/*
 * Holds, in the INSTANCE singleton, one composable lambda that draws PreviewsKt.iconPreview, built
 * once in a static field.
 */
package com.dordevan.branding.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletonsPreviews {
    public static final ComposableSingletonsPreviews INSTANCE = new ComposableSingletonsPreviews();
    private static Function2 iconPreviewLambda = ComposableLambdaKt.composableLambdaInstance(1211898545, false,
            (Function2) (composer, changed) -> iconPreview$lambda$0((Composer) composer, (int) changed));

    private static final Unit iconPreview$lambda$0(Composer composer, int i) {
        // The low two bits of changed decide skipping: changed 2 gives 2 & 3 = 2, so a skipping
        // composer jumps to the group end; changed 0 gives 0, so it draws.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            // Trace events are emitted only while a trace is running, with the same key as the
            // lambda.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1211898545, i, -1, "com.dordevan.branding.theme.ComposableSingletons$PreviewsKt.lambda$1211898545.<anonymous> (Previews.kt:68)");
            }
            // Icon(Icons.Filled.Info, "", Modifier.size(20.dp), tint = ThemeColors.getColor18()), drawn by Previews.kt.
            PreviewsKt.iconPreview(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getIconPreviewLambda() {
        return iconPreviewLambda;
    }
}
