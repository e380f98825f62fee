/*
 * Interface with a single no-argument, void method named injectActivity.
 */
package com.britezo.ovia.ui.activity;

public interface ActivityInjectable {
    void injectActivity();
}
