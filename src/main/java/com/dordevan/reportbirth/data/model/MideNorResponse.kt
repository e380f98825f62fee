package com.dordevan.reportbirth.data.model

/**
 * The answer to MideNorApi.fetchMideNor (GET latest_value/252). No caller reads a field of it yet;
 * MideNorRestService hands the raw Response on.
 */
class MideNorResponse
