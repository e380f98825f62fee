/*
 * Fully qualified view model class name, kept in a static, non-final, reassignable field.
 */
package com.britezo.parenting.ui.milestones;

public abstract class MilestoneChecklistViewModelName {
    public static String VIEW_MODEL_CLASS_NAME = "com.britezo.parenting.ui.milestones.MilestoneChecklistViewModel";
}
