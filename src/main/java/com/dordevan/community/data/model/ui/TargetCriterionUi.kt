package com.dordevan.community.data.model.ui

import android.os.Parcelable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * One audience criterion of a question (a row of the audience screen): its id and title, whether
 * the single-choice row shows the default title instead, and its checked state for multi-choice
 * rows. Passed on to the write-question screen in the "criteria" argument.
 */
@Parcelize
data class TargetCriterionUi(
    val id: Int,
    val title: String,
    val useDefaultTitle: Boolean = false,
    private val initiallyChecked: Boolean = false
) : Parcelable {

    @IgnoredOnParcel
    val checkedState: MutableState<Boolean> = mutableStateOf(initiallyChecked)
}
