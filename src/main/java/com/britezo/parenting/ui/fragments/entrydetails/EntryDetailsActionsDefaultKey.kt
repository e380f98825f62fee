package com.britezo.parenting.ui.fragments.entrydetails

// Default content type for action items: none.
object EntryDetailsActionsDefaultKey : (Any?) -> Nothing? {
    /**
     * Every action item gets the same null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
