package com.britezo.parenting.ui.onboarding.addchildren

class ChildrenListItemKey(private val items: List<Any?>) : (Int) -> Any? {
    // Every item gets the same (null) content type.
    override operator fun invoke(index: Int): Any? {
        // The lookup only bounds-checks. An out-of-range index throws.
        items[index]
        return null
    }
}
