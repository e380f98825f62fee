package com.britezo.ovia.domain.model

/**
 * The values of one numbered property in a latest_value answer.
 */
class ResponseData(
    val property: Int = 0,
    val data: List<Data> = emptyList(),
)
