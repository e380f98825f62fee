package yb

/** A text input of a section (the log page's free-text entry), at most maxLength characters. */
class AddEntryFragmentEntryPointComponent(
    override val pid: Int,
    override val subPid: Int,
    override val blockId: Int,
    override val isEditable: Boolean,
    val text: String?,
    val maxLength: Int,
) : InputModel
