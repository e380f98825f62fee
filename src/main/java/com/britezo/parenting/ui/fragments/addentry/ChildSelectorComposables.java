/*
 * Keeps two composable lambdas, built once when the class loads and returned by getters on
 * INSTANCE. The two-argument lambda runs childSelectorPreview, which only opens and closes trace
 * events or skips its group. The three-argument lambda passes its Boolean through
 * childSelectorBooleanLambdaBody to childSelectorContent, which shows the selected or unselected
 * preview. Each body checks the changed bitmask before doing work and returns Unit.INSTANCE to fit
 * the Kotlin function types.
 */
package com.britezo.parenting.ui.fragments.addentry;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChildSelectorComposables {
    public static final ChildSelectorComposables INSTANCE = new ChildSelectorComposables();
    /**
     * The number passed here is the same key that childSelectorPreview passes to traceEventStart.
     */
    private static Function2 childSelectorPreviewLambda = ComposableLambdaKt.composableLambdaInstance(
            1855513569,
            false,
            (Function2) (composer, changed) -> childSelectorPreview((Composer) composer, (Integer) changed)
    );
    /**
     * The boxed arguments are cast back to Boolean, Composer and Integer, so a null or a wrong
     * type fails at the cast or the unboxing.
     */
    private static Function3 childSelectorBooleanLambda = ComposableLambdaKt.composableLambdaInstance(
            262730902,
            false,
            (Function3) (selected, composer, changed) -> childSelectorBooleanLambdaBody(
                    (Boolean) selected, (Composer) composer, (Integer) changed));

    public final Function2 getChildSelectorPreviewLambda() {
        return childSelectorPreviewLambda;
    } // getChildSelectorPreviewLambda

    private static final Unit childSelectorPreview(
            Composer composer,
            int changed
    ) {
        // For example, changed = 2 passes false as the first argument, so the composer may skip,
        // while changed = 0 passes true.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        1855513569,
                        changed,
                        -1,
                        "com.britezo.parenting.ui.fragments.addentry.ComposableSingletons$ChildSelectorKt.lambda$1855513569.<anonymous> (ChildSelector.kt:60)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When the body is not run, the composer moves past this group's recorded content
            // instead of rerunning it.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    } // childSelectorPreview

    public final Function3 getChildSelectorBooleanLambda() {
        return childSelectorBooleanLambda;
    } // getChildSelectorBooleanLambda

    public static Unit childSelectorBooleanLambdaBody(
            boolean selected,
            Composer composer,
            int changed
    ) {
        return childSelectorContent(selected, composer, changed);
    } // childSelectorBooleanLambdaBody

    private static final Unit childSelectorContent(
            boolean selected,
            Composer composer,
            int changed
    ) {
        int dirty;
        // If bits 1 and 2 (mask 6) are clear, the caller did not say whether selected changed, so
        // the composer is asked and 4 (different) or 2 (same) is ORed in.
        if ((changed & 6) == 0) {
            dirty = (changed | (composer.changed(selected) ? 4 : 2));
        } else {
            dirty = changed;
        }
        // Only 18 gives false here: with dirty = 16 | 2 = 18 the composer may skip, while dirty =
        // 4 gives 4 & 19 = 4 and the body runs.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        262730902,
                        dirty,
                        -1,
                        "com.britezo.parenting.ui.fragments.addentry.ComposableSingletons$ChildSelectorKt.lambda$262730902.<anonymous> (ChildSelector.kt:29)");
            }
            // Each branch opens a replace group with its own key, so flipping selected swaps one
            // preview's group for the other, and endReplaceGroup closes whichever one was opened.
            if (selected) {
                composer.startReplaceGroup(-918672352);
                ChildSelectorKt.SelectedPreview(composer, 0);
            } else {
                composer.startReplaceGroup(-918671838);
                ChildSelectorKt.UnselectedPreview(composer, 0);
            }
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    } // childSelectorContent
} // class ChildSelectorComposables
