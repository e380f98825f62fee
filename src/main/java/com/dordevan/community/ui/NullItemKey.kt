package com.dordevan.community.ui

/** Item lambda that yields null for every item. */
internal object NullItemKey : (Any?) -> Any? { // NOSONAR kotlin:S6531
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Any? {
        /** Always null, whatever the item. */
        return null
    }
}
