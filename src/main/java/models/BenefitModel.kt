package models

/**
 * A custom benefit card on the benefits hub: its title, description, icon url and the link its
 * "view" action opens.
 */
data class BenefitModel(
    val title: String,
    val description: String,
    val imageUrl: String?,
    val link: String = "",
) {
    fun link(): String = link
}
