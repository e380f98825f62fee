package model

import kotlinx.collections.immutable.ImmutableList as OptionList

/**
 * One page of the pathways pager: the goals listed under one tab.
 */
class PathwayPage(
    val goals: OptionList<Goal>,
)
