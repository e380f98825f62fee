package com.britezo.parenting.ui.fragments.entrydetails

// Default content type for user activity items: none.
object EntryDetailsContentDefaultKey : (Any?) -> Nothing? {
    /**
     * Every user activity item gets the same null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
