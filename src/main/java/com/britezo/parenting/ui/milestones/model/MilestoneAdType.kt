/*
 * Lists the placements an ad can take among the milestones.
 */
package com.britezo.parenting.ui.milestones.model

enum class MilestoneAdType {
    HEADER, ONE_YEAR
}
