/*
 * Lists the kinds of external health integration; Health Connect is the only one.
 */
package com.dordevan.healthintegrations

enum class IntegrationType {
    HEALTH_CONNECT
}
