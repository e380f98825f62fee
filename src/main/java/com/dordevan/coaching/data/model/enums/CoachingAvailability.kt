package com.dordevan.coaching.data.model.enums

/**
 * Which kind of help the inbox's availability banner and "learn more" link speak of: a care
 * advocate (also for care managers), a coach, or none when no sender is available.
 */
enum class CoachingAvailability {
    NONE,
    COACH,
    CARE_ADVOCATE
}
