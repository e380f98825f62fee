/*
 * Single static helper that stores a DebugHelper in a DebugHelperFragment's debugHelper field.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public abstract class DebugHelperFragmentMembersInjector {

  public static void injectCallback(DebugHelperFragment fragment, DebugHelper debugHelper) {
    fragment.debugHelper = debugHelper;
  }
}
