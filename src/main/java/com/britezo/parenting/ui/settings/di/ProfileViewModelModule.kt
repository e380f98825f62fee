package com.britezo.parenting.ui.settings.di

import S5.AuthModel

class ProfileViewModelModule {

    /**
     * config is ignored, and the returned function does nothing when called.
     */
    fun provideGetFentaViaMethod(config: AuthModel): () -> Unit {
        return {}
    }
}
