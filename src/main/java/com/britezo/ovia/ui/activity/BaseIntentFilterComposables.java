/*
 * Holds two static composable lambdas: contentLambda renders brandedLambda inside AppTheme.themed,
 * and brandedLambda draws a progressIndicator with fixed arguments. getContentLambda, reached
 * through the singleton instance, hands contentLambda to callers. Both lambdas are built once when
 * the class loads and are reused for every composition.
 */
package com.britezo.ovia.ui.activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import theme.AppTheme;

import com.dordevan.branding.theme.views.ProgressIndicatorKt2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BaseIntentFilterComposables {
    public static final BaseIntentFilterComposables instance = new BaseIntentFilterComposables();

    private static Function2 brandedLambda = ComposableLambdaKt.composableLambdaInstance(
            -506476444,
            false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> {
                // With changed equal to 2 the first argument is false, which lets the composer
                // skip this group; the else branch then calls skipToGroupEnd so the composition
                // stays aligned.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Tracing is paired: traceEventEnd runs only while a trace is in progress,
                    // matching the traceEventStart here.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                                -506476444,
                                changed,
                                -1,
                                "com.britezo.ovia.ui.activity.ComposableSingletons$BaseIntentFilterActivityKt.lambda$-506476444.<anonymous> (BaseIntentFilterActivity.kt:90)");
                    }
                    // Draws the indicator with null, false, false, zero and null for its leading
                    // parameters.
                    ProgressIndicatorKt2
                            .progressIndicator(null, false, false, 0.0F, 0L, null, composer, 0 | 0 | 0, 63);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            });

    private static Function2 contentLambda = ComposableLambdaKt.composableLambdaInstance(
            785798255,
            false,
            (Function2<Composer, Integer, Unit>) (composer, changed) -> {
                // Same skip rule as brandedLambda: with changed equal to 2 the composer may skip,
                // and skipToGroupEnd runs instead.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                                785798255,
                                changed,
                                -1,
                                "com.britezo.ovia.ui.activity.ComposableSingletons$BaseIntentFilterActivityKt.lambda$785798255.<anonymous> (BaseIntentFilterActivity.kt:89)");
                    }
                    // Nests brandedLambda inside the app theme, so the indicator is drawn with
                    // that theme.
                    AppTheme.themed(brandedLambda, composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            });

    public final Function2 getContentLambda() {
        return contentLambda;
    }
}
