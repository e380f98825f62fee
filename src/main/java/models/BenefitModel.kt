package models

/** A custom benefit card on the benefits hub: its title, description and icon url. */
data class BenefitModel(
    val title: String,
    val description: String,
    val imageUrl: String?,
)
