/*
 * Exception whose message names the given field as null.
 */
package com.britezo.parenting.ui.onboarding.addchildren

class InvalidChildError(fieldName: String) : Exception("$fieldName cannot be null")
