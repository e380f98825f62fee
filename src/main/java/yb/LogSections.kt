package yb

object LogSections {
    /** The button groups of section, in display order. */
    fun groupsOf(section: LogSection): List<ButtonGroup> = section.buttonGroups
}
