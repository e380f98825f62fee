/*
 * Contract for binding a view, showing or hiding content, and reporting whether it is attached.
 */
package com.britezo.parenting.ui.timeline;

import android.view.View;

public interface TimelineContentView {

    void bindView(View view);

    void showContent();

    void hideContent();

    boolean isAttached();

}
