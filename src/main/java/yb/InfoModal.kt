package yb

import com.dordevan.dlp.data.repository.LabelText

/** The information a section's info button shows: a title, a message and optional links. */
class InfoModal(
    val title: LabelText,
    val message: LabelText,
    val links: List<Link>? = null,
) {
    class Link(val text: LabelText, val url: String)
}
