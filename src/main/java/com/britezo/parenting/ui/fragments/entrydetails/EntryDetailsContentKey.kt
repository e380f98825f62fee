package com.britezo.parenting.ui.fragments.entrydetails

import com.britezo.parenting.services.network.model.UserActivity

// Maps a list index to the key of the user activity at that position.
class EntryDetailsContentKey(
    val key: (UserActivity) -> Any,
    val items: List<UserActivity>
) : (Int) -> Any {
    /**
     * Compose lazy lists require each key to be unique among items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
