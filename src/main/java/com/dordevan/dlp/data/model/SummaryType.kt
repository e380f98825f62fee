/*
 * Declares two summary kinds: REGULAR and TIME_PERIOD.
 */
package com.dordevan.dlp.data.model

enum class SummaryType { REGULAR, TIME_PERIOD }
