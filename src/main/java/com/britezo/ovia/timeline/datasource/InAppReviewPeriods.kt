package com.britezo.ovia.timeline.datasource

/**
 * The app-launch counts at which the in-app review is asked for: within 90 days, within 365 days,
 * and every so often after that. The component hands in the values.
 */
class InAppReviewPeriods(
    val firstPeriod: IntRange,
    val secondPeriod: IntRange,
    val thirdPeriod: IntRange,
)
