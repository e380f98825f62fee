package com.britezo.ovia.network

/**
 * The client handed to the ad info loaders (AdInfoPresenter, GlomStatusUtil). No caller in the
 * tree calls a method on it yet.
 */
open class AdLoaderRestService
