/*
 * Starts avatar selection for one child. A child with an avatar gets the actions list; otherwise
 * the media picker opens.
 */
package com.britezo.parenting.ui.onboarding.addchildren

internal class PickMediaAction(
    private val fragment: BaseAddChildrenFragment,
    private val child: ChildFormState
) : () -> Unit {
    override fun invoke() = pickMedia()
    private fun pickMedia() {
        // Stores the child's one-based position on the fragment before either UI opens.
        fragment.setSelectedChildIndex(child.position)
        if (child.hasAvatar) {
            fragment.mediaActionsPicker.showActions(11)
        } else {
            fragment.mediaActionsPicker.showPicker()
        }
    }
}
