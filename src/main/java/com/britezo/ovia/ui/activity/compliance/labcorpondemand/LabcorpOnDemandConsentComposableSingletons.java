/*
 * Keeps one composable lambda in a static field, created once with key -352313578 and returned by
 * getLambda. When run, it resolves the consent message and its bold phrase from string resources
 * and builds content with that phrase in bold, using the theme's default text style. It then
 * passes the result, with the same style, to TextKt.c.
 */
package com.britezo.ovia.ui.activity.compliance.labcorpondemand;

import app.resources.StringRes;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.dordevan.branding.theme.AnnotatedStringUtilsKt;
import com.dordevan.branding.theme.BrandedThemeAccessor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabcorpOnDemandConsentComposableSingletons {
    public static final LabcorpOnDemandConsentComposableSingletons INSTANCE = new LabcorpOnDemandConsentComposableSingletons();
    private static Function2 lambda = ComposableLambdaKt.c(-352313578, false, new Function2<Composer, Integer, Unit>() {
        @Override
        public final Unit invoke(Composer composer, Integer i) {
            // Asks the composer whether to run; if not, skipToGroupEnd closes the group and
            // nothing below is rebuilt.
            if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-352313578, i, -1, "com.britezo.ovia.ui.activity.compliance.labcorpondemand.ComposableSingletons$LabcorpOnDemandPersonalizationConsentInterstitialScreenKt.lambda$-352313578.<anonymous> (LabcorpOnDemandPersonalizationConsentInterstitialScreen.kt:179)");
            }
            String s = androidx.compose.ui.res.StringResources_androidKt.stringResource(StringRes.consent_message, composer, 0);
            // A one-element array, so only consent_message_bold is bolded within the message.
            String[] ss = {androidx.compose.ui.res.StringResources_androidKt.stringResource(StringRes.consent_message_bold, composer, 0)};
            BrandedThemeAccessor accessor = BrandedThemeAccessor.INSTANCE;
            // One theme index feeds both typography lookups, so the bold span and the base text
            // share one default style.
            int themeIndex = BrandedThemeAccessor.stable;
            TextKt.c(AnnotatedStringUtilsKt.buildContentWithBoldText(s, ss, accessor.getTypography(composer, themeIndex).getTextStyles().getDefault().toSpanStyle(), null, composer, 0, 8), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, accessor.getTypography(composer, themeIndex).getTextStyles().getDefault(), composer, 0, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return Unit.INSTANCE;
        }
    });

    public final Function2 getLambda() {
        return lambda;
    }
}
