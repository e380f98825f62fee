/*
 * Passes lifecycle events from an observed owner to the application: a start event calls
 * onEnterForeground and a stop event calls onExitForeground, and every other event does nothing.
 */
package com.britezo.parenting.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ParentingApplication_LifecycleAdapter implements GeneratedAdapter {
  final ParentingApplication app;

  ParentingApplication_LifecycleAdapter(ParentingApplication app) {
    this.app = app;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Catch-all dispatches are ignored because no method here listens to every event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger, the method runs only if the logger approves the name with call type 1;
      // without a logger, it always runs.
      if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
        app.onEnterForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onExitForeground", 1)) {
        app.onExitForeground();
      }
    }
  }
}
