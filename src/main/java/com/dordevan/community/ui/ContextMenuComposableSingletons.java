/*
 * Holds one Compose lambda, built once when the class loads, that draws the "more" icon at a fixed
 * size, with the theme tint and a string-resource description. Callers reach it through
 * instance.getComposableLambda(), which returns the same object every time.
 */
package com.dordevan.community.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import com.dordevan.branding.theme.AppDimens;
import com.dordevan.branding.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import resources.ComposeResources;
import resources.ComposeStrings;

import res.Drawables;
import res.Strings;

/**
 * Static holder of composable lambdas for ContextMenu.
 */
public final class ContextMenuComposableSingletons {
  public static final ContextMenuComposableSingletons instance = new ContextMenuComposableSingletons();

  /**
   * The same key goes to traceEventStart below, so trace events match this lambda; false marks the
   * lambda as untracked.
   */
  private static Function2 composableLambda =
      ComposableLambdaKt.composableLambdaInstance(-1435810172, false, (Function2<Composer, Integer, Unit>) (composer, i) -> {
        // When the low two bits of i equal 2 (for example, i = 10 gives 10 & 3 = 2), the first
        // argument is false and the composer may skip drawing.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
          if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1435810172, i, -1, "com.dordevan.community.ui.ComposableSingletons$ContextMenuKt.lambda$-1435810172.<anonymous> (ContextMenu.kt:60)");
          }

          IconKt.Icon(
              ComposeResources.painterResource(Drawables.moreIcon, composer, 0),
              ComposeStrings.stringResource(Strings.moreLabel, composer, 0),
              SizeKt.size(
                  Modifier.Companion,
                  AppDimens.moreIconSize()
              ),
              ThemeColors.iconTint(),
              composer,
              0,
              0
          );
          // Closes the trace section only when tracing is active, pairing it with the start above.
          if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
          }
        } else {
          // Keeps the group's earlier output instead of drawing the icon again.
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      });

  public final Function2 getComposableLambda() {
    return composableLambda;
  }
}
