package com.britezo.layoutapi.domain.model

/**
 * A screen of the layout API (GET health, health/about, health/program-detail/{id}), as HealthApi
 * returns it. Holds only what its callers read so far: the analytics namespace of the screen. The
 * element lists (stack, extra) that ElementMapper reads come with the layout API's Element types.
 */
class DynamicData(val trackingNamespace: String? = null)
