/*
 * Declares three label kinds as a closed enum: BANNER, MINOR or NONE.
 */
package com.dordevan.dlp.data.model

enum class LabelType {
    BANNER,
    
    MINOR,
    
    NONE
}
