/*
 * Carries a page of names together with an optional RestError.
 */
package com.dordevan.babynames.remote

import com.britezo.ovia.data.network.RestError

data class BabyNamesStackResponse(
    val names: List<BabyNameModel>,
    val error: RestError? = null
)
