/*
 * Callback that marks the child at a list position as selected or deselected.
 */
package com.britezo.parenting.ui.settings.children;

public interface ChildSelectionListener {
    void setChildSelected(int position, boolean selected);

}
