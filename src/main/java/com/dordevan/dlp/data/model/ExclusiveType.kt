/*
 * Declares three exclusivity scopes as a closed enum: SECTION, GROUP or NONE.
 */
package com.dordevan.dlp.data.model

enum class ExclusiveType {
    SECTION,
    
    GROUP,
    
    NONE
}
