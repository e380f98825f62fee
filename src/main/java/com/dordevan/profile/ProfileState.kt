/*
 * Holds the profile screen's fields, mostly as Compose snapshot state, so composables that read a
 * field recompose when it is written; the class is open for subclassing.
 */
package com.dordevan.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

open class ProfileState {
    var name by mutableStateOf("")
    var email by mutableStateOf("")
    var selectedIndex by mutableIntStateOf(-1)
    var phone by mutableStateOf("")
    var bio by mutableStateOf("")

    var avatarUrl by mutableStateOf("")
    var location by mutableStateOf("")
    var isEditing by mutableStateOf(false)

    var displayName by mutableStateOf("")

    var subtitle by mutableStateOf("")

    var header by mutableStateOf("")

    var footer by mutableStateOf("")

    /**
     * Plain field, not snapshot state, so writing it does not make any composable that reads it
     * recompose.
     */
    var readOnly: Boolean = false

    var isDialogShown by mutableStateOf(false)

    var isExpanded: Boolean = false

    var isSaveEnabled by mutableStateOf(false)
}
