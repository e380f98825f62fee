/*
 * Holds the editable list of child forms for the add-children screen and turns it into child
 * updates. Each setter writes one field of a form. When the new value fails validation, it marks
 * all four required fields of that form as touched. The index-based wrappers look the form up in
 * the list first. showContent publishes the list as screen content. submit touches every form,
 * stops while any form has errors, and otherwise publishes the built updates as loaded content.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import app.update.ChildUpdate
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.ui.onboarding.enums.Gender
import dates.DateUtils2
import model.RelationshipType
import timber.log.Timber
import kotlinx.collections.immutable.toImmutableList

open class AddChildrenViewModel : AbstractViewModel() {

    /**
     * Starts with one empty form. showContent publishes this same list object, so later edits here
     * reach the shown content.
     */
    private val childForms = ChildListState()

    override fun onError(e: Exception, errorType: ErrorType?) {
        // Logs the message at debug level, then passes the exception on with the error type
        // replaced by null.
        Timber.Forest.d(e.localizedMessage)
        super.onError(e, null)
    }

    fun addChild() {
        childForms.children.add(ChildFormState())
    }

    /**
     * A failing value marks all four required fields of this form as touched, not only the
     * birthday.
     */
    fun setBirthday(childForm: ChildFormState, birthday: String) {
        childForm.birthday.value = birthday
        if (childForm.birthday.hasError()) {
            childForm.markAllTouched()
        }
    }

    fun setWeeksAtBirthDays(childForm: ChildFormState, days: Int) {
        childForm.weeksAtBirthDays.value = days
    }

    fun setGender(childForm: ChildFormState, gender: Gender) {
        childForm.gender.value = gender
        if (childForm.gender.hasError()) {
            childForm.markAllTouched()
        }
    }

    fun setName(childForm: ChildFormState, name: String) {
        childForm.name.value = name
        if (childForm.name.hasError()) {
            childForm.markAllTouched()
        }
    }

    fun clearAllErrors() {
        for (form in childForms.children) {
            form.markAllTouched()
        }
    }

    /**
     * Example: a birthday of 03/15/2021 is sent as 2021-03-15, and weeks 36 with days 3 give
     * preemieDays 255. A null gender or relationship becomes -1, and a null prematurity becomes
     * false.
     */
    fun submit() {
        // Touches every field first, then returns without publishing anything while any form has
        // errors.
        clearAllErrors()
        if (childForms.hasErrors) {
            return
        }
        val updates = mutableListOf<ChildUpdate>().apply {
            for (form in childForms.children) {
                add(
                    ChildUpdate(
                        childName = form.name.value as String,
                        gender = (form.gender.value as Gender?)?.value ?: -1,
                        relationship = (form.relationship.value as RelationshipType?)?.value ?: -1,
                        birthday = DateUtils2
                            .convertFormat(
                                form.birthday.value as String,
                                "MM/dd/yyyy",
                                "yyyy-MM-dd"
                            ),
                        isPremature = form.isPremature.value as Boolean? ?: false,
                        preemieDays = form.gestationalAgeDays,
                        imagePath = form.avatarUrl
                    )
                )
            }
        }
        uiState.value = UiState.ShowContent(AddChildrenContent.Loaded(updates))
    }

    fun clearAvatar(position: Int) {
        // Finds the first form whose position equals the argument. first throws
        // NoSuchElementException when none matches, and forms start at position -1.
        childForms.children.first { it.position == position }.avatarUrl = null
    }

    fun setAvatarUrl(position: Int, avatarUrl: String) {
        childForms.children.first { it.position == position }.avatarUrl = avatarUrl
    }

    fun setPremature(childForm: ChildFormState, value: Boolean) {
        childForm.isPremature.value = value
    }

    fun setRelationship(childForm: ChildFormState, relationship: RelationshipType) {
        childForm.relationship.value = relationship
        if (childForm.relationship.hasError()) {
            childForm.markAllTouched()
        }
    }

    fun removeChild(childForm: ChildFormState) {
        // ChildFormState does not override equals, so only this exact instance is removed.
        childForms.children.remove(childForm)
    }

    fun setWeeksAtBirthWeeks(childForm: ChildFormState, weeks: Int) {
        childForm.weeksAtBirthWeeks.value = weeks
    }

    /**
     * Loading is set on dialogState, not on uiState.
     */
    fun showLoading() {
        dialogState.value = ChildProfileDialogState.Loading(LoadingIndicator)
    }

    fun showContent(relationships: List<RelationshipType> = emptyList()) {
        // The default empty list replaces any relationships set earlier.
        childForms.relationships = relationships.toImmutableList()
        uiState.value = UiState.ShowContent(AddChildrenContent.Children(childForms))
    }

    // The names the add-children screen calls these actions by, per child index.
    fun updateChildGender(index: Int, gender: Gender) = setGender(childForms.children[index], gender)

    /**
     * The index must lie within the list, or the lookup throws.
     */
    fun updateChildPremature(index: Int, value: Boolean) = setPremature(childForms.children[index], value)

    /** Hides the shown error of one field of the child at index (the field is being edited). */
    fun clearError(index: Int, field: com.britezo.ovia.viewmodel.FormField<*>) {
        // Acts only on the field object passed in; the index plays no part.
        field.showError(false)
    }

    /** Closes the "born premature" explanation. */
    fun confirmPremature() = resetDialogState()

    /** The photo chooser's delete for the child at this position (onCancel): its photo is removed. */
    fun cancel(position: Int) = clearAvatar(position)
}
