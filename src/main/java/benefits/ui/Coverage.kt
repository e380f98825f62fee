/*
 * Holds one coverage's flags, its optional fund options and link, and three plain open flags.
 */
package benefits.ui

import kotlinx.collections.immutable.ImmutableList

class Coverage(
    val isActive: Boolean,
    val funds: ImmutableList<FundsOption>?,
    val isCovered: Boolean,
    val coverageUrl: String
) {
    var isDetailsOpen = false
    var isFundsOpen = false
    var isTermsOpen = false
}
