package benefits

/**
 * The sponsor on the benefits hub: its logo's image url, what a screen reader says for it, and
 * the sponsor's name (empty when the member has no sponsor).
 */
data class PartnerLogo(
    val url: String,
    val contentDescription: String?,
    val name: String = "",
) {
    fun name(): String = name
}
