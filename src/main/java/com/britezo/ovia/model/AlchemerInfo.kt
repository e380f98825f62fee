package com.britezo.ovia.model

/**
 * The app's key and signature for the survey SDK (Alchemer / Apptentive).
 */
data class AlchemerInfo(val key: String, val signature: String)
