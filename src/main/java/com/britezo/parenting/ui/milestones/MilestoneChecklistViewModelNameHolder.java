/*
 * Same class name string as MilestoneChecklistViewModelName, held in its own non-final static
 * field.
 */
package com.britezo.parenting.ui.milestones;

public abstract class MilestoneChecklistViewModelNameHolder {
    public static String VIEW_MODEL_CLASS_NAME = "com.britezo.parenting.ui.milestones.MilestoneChecklistViewModel";
}
