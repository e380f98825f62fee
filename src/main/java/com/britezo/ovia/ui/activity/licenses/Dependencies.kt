package com.britezo.ovia.ui.activity.licenses

import com.squareup.moshi.Json

/**
 * The bundled list of third-party dependencies and their licences (res/raw/dependencies.json,
 * in the license report's JSON layout).
 */
data class Dependencies(
    @Json(name = "dependencies") val dependencies: MutableList<Dependency> = mutableListOf(),
)

data class Dependency(
    @Json(name = "moduleName") val name: String? = null,
    @Json(name = "moduleVersion") val version: String? = null,
    @Json(name = "moduleLicenses") val moduleLicenses: List<ModuleLicense> = emptyList(),
)

data class ModuleLicense(
    @Json(name = "moduleLicense") val license: String? = null,
    @Json(name = "moduleLicenseUrl") val url: String? = null,
)
