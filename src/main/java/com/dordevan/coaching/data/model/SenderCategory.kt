package com.dordevan.coaching.data.model

/** Who a coaching message comes from or goes to. */
enum class SenderCategory {
    COACH,
    CARE_ADVOCATE,
    CARE_MANAGER
}
