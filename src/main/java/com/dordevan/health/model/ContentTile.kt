package com.dordevan.health.model

/**
 * One tile of the benefits hub's horizontal lists (care-team services, benefits content): its
 * title, image, description and the link it opens. The hub reads title and link by their getter
 * names too.
 */
class ContentTile(
    val title: String,
    val imageUrl: String,
    val link: String,
    val description: String = "",
) {
    fun title(): String = title

    fun link(): String = link
}
