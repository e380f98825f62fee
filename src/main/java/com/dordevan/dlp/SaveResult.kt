/*
 * Immutable value holding two Boolean flags and an optional OviaActor, compared field by field.
 */
package com.dordevan.dlp

import com.britezo.ovia.domain.model.OviaActor

data class SaveResult(val hasErrors: Boolean, val dataSaved: Boolean, val redirect: OviaActor?)
