package model

import collections.OptionList

/**
 * One page of the pathways pager: the goals listed under one tab.
 */
class PathwayPage(
    val goals: OptionList<Goal>,
)
