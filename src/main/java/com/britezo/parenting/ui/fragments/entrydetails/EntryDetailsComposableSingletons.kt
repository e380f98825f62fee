package com.britezo.parenting.ui.fragments.entrydetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.dordevan.branding.theme.AppDimens

// Spacer item placed in the entry details list.
val EntryDetailsComposableSingletons: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.size(AppDimens.sectionSpacing))
}
