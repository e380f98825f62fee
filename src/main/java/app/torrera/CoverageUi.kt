/*
 * Immutable form state for coverage details; name and birth date default to empty strings.
 */
package app.torrera

data class CoverageUi(
    val oviaSponsor: String? = null,
    val healthPlan: String? = null,
    val state: String? = null,
    val employer: String? = null,
    val firstName: String = "",
    val lastName: String = "",
    val dateOfBirth: String = "",
    val postalCode: String? = null,
    val emailAddress: String? = null,
)
