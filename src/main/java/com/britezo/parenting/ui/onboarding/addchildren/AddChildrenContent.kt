package com.britezo.parenting.ui.onboarding.addchildren

import app.update.ChildUpdate
import com.britezo.ovia.viewmodel.ViewModelEvent

/**
 * What the add-children screen shows: the forms being edited (Children), the children submitted
 * as updates for the host to save (Loaded), or the end of the flow once they are saved (Finished).
 */
sealed interface AddChildrenContent : ViewModelEvent {
    data class Children(val list: ChildListState) : AddChildrenContent
    data class Loaded(val list: List<ChildUpdate>) : AddChildrenContent
    data object Finished : AddChildrenContent
}

/** The dialog payload while the children are being saved. */
data object LoadingIndicator

/** The dialog payload that explains "born premature". */
data object Premature

/**
 * A field of a child's form as the error summary reads it: whether its error shows and the string
 * id of that error (formatted with the child's position).
 */
class FieldResult(private val formField: com.britezo.ovia.viewmodel.FormField<*>) {
    fun isError(): Boolean = formField.hasError()

    val messageRes: Int
        get() = formField.errorRes
}
