package benefits

/** The sponsor's logo on the benefits hub: its image url and what a screen reader says for it. */
data class PartnerLogo(
    val url: String,
    val contentDescription: String?,
)
