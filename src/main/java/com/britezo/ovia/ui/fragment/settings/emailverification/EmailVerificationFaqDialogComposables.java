/*
 * Holds one shared composable lambda that draws the email verification FAQ dialog content with the
 * app's content padding. The lambda is built once in a static initializer and returned by
 * getFaqDialogLambda, so every caller reuses the same Function2.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import com.dordevan.branding.theme.AppDimens;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmailVerificationFaqDialogComposables {
    public static final EmailVerificationFaqDialogComposables INSTANCE = new EmailVerificationFaqDialogComposables();

    private static Function2 faqDialogLambda = ComposableLambdaKt.composableLambdaInstance(-1073999251, false, (Function2<Composer, Integer, Unit>) (composer, changed) -> {
        // The low bits of changed decide skipping; for example changed = 2 passes false and 0,
        // letting the composer skip the group when nothing changed.
        if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        // Start and end of the trace event are gated by the same check, so each started event is
        // closed.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1073999251, changed, -1, "com.britezo.ovia.ui.fragment.settings.emailverification.ComposableSingletons$EmailVerificationFaqDialogKt.lambda$-1073999251.<anonymous> (EmailVerificationFaqDialog.kt:31)");
        }
        // The modifier comes from PaddingKt.i applied to Modifier.Companion with
        // AppDimens.getContentPadding().
        EmailVerificationFaqDialogKt.EmailVerificationFaqDialogContent(PaddingKt.i(Modifier.Companion, AppDimens.getContentPadding()), composer, 0, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    });

    public final Function2 getFaqDialogLambda() {
        return faqDialogLambda;
    }
}
