package com.britezo.parenting.ui.fragments.entrydetails

import com.britezo.parenting.services.network.model.UserActivity

// Maps a list index to the content type of the user activity at that position.
class EntryDetailsContentContentType(
    val contentType: (UserActivity) -> Any?,
    val items: List<UserActivity>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
