/*
 * Groups toggle items under a heading, with caption text empty by default.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle

class FeatureToggleSection(
    val heading: String,
    val text: String = "",
    val toggleModels: List<FeatureToggleItem>
)
