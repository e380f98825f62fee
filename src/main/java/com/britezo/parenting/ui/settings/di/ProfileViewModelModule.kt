/*
 * Provides a birth-control hook that ignores its preferences and does nothing.
 */
package com.britezo.parenting.ui.settings.di

import app.AppPreferences

class ProfileViewModelModule {

    fun provideGetBirthControlMethod(config: AppPreferences): () -> Unit {
        return {}
    }
}
