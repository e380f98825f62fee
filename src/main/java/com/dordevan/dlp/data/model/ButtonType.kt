/*
 * Declares four button style constants: SIMPLE, SIMPLE_ICONIFIED, BIG_ICONIFIED and
 * SEGMENTED_CONTROL.
 */
package com.dordevan.dlp.data.model

enum class ButtonType {
    SIMPLE,
    SIMPLE_ICONIFIED,
    BIG_ICONIFIED,
    SEGMENTED_CONTROL
}
