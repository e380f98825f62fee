package com.britezo.ovia.data.model

/**
 * The answer to a device update (POST devices): a page to open, or whether the device is now
 * disconnected.
 */
data class DeviceResponse(
    val redirect: String? = null,
    val disconnected: Boolean = false,
) {
    fun disconnectedDevice(): Boolean = disconnected
}
