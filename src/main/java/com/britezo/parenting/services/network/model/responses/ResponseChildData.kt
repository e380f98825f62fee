/*
 * Holds a Moshi-parsed response with an integer property field next to a list of child records.
 */
package com.britezo.parenting.services.network.model.responses

import com.britezo.parenting.services.network.model.ChildData
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResponseChildData(val property: Int, val data: List<ChildData>)
