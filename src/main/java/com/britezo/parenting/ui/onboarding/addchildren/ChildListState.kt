/*
 * Holds the list of child forms and the relationship choices offered for them, and reports whether
 * any form currently has errors.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import model.RelationshipType

class ChildListState(
    val children: SnapshotStateList<ChildFormState> = mutableStateListOf(ChildFormState()),
    var relationships: ImmutableList<RelationshipType> = persistentListOf()
) {
    /**
     * An empty list counts as error-free. Otherwise derivedStateOf recomputes the value when the
     * list or any form's hasErrors changes.
     */
    val hasErrors by derivedStateOf {
        if (children.isEmpty()) {
            false
        } else {
            children.any { form -> form.hasErrors }
        }
    }
}
