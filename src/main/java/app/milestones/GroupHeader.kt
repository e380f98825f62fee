/*
 * Models one collapsible group in a milestone list that holds a flat list of child items, where
 * children with type 2 are themselves nested GroupHeaders. Callers first add nested headers, one
 * per age category, then call addMilestone so each milestone and its check marks land under the
 * matching nested header, and finally call removeEmptyHeaders to drop nested headers that received
 * nothing. Expansion and the check-mark flag are read publicly but change only through their
 * setters.
 */
package app.milestones

import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.services.network.model.milestone.Milestone

class GroupHeader(
    type: Int,
    title: String,
    hasCheckMarks: Boolean,
    val ageCategory: Int = 0
) : ListItem(type, text = title) {

    /**
     * Children in display order; a nested GroupHeader is followed here only by itself, its own
     * children live in its own list.
     */
    val items: MutableList<ListItem> = ArrayList()

    var isExpanded = false
        private set

    var hasCheckMarks = hasCheckMarks
        private set

    fun addItem(item: ListItem) {
        items.add(item)
    }

    fun removeItem(item: ListItem): Boolean {
        return items.remove(item)
    }

    fun insertItem(position: Int, item: ListItem) {
        items.add(position, item)
    }

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
    }

    fun setHasCheckMarks(hasCheckMarks: Boolean) {
        this.hasCheckMarks = hasCheckMarks
    }

    fun removeEmptyHeaders() {
        if (items.isEmpty()) return

        var index = 0
        // The index is left unchanged after a removal because the next element has shifted into
        // the current slot.
        while (index < items.size) {
            val current = items[index]
            // item type 2 is a group header
            if (current.type == 2) {
                val currentGroup = current as GroupHeader
                if (currentGroup.items.isEmpty()) {
                    items.remove(currentGroup)
                    continue
                }
            }
            index++
        }
    }

    fun addMilestone(
        milestone: Milestone, milestoneDescription: String?,
        checkMarks: List<CheckMark?>?
    ) {
        // Without nested headers to match against, the milestone is dropped.
        if (items.isEmpty()) return

        var currentGroupHeader: GroupHeader? = null
        // Takes the first nested header whose age category equals the milestone's; if none
        // matches, nothing is added.
        for (i in items.indices) {
            val item = items[i]
            // item type 2 is a group header
            if (item.type == 2) {
                val gh = item as GroupHeader
                if (gh.ageCategory == milestone.ageCategory) {
                    currentGroupHeader = gh
                    break
                }
            }
        }

        if (currentGroupHeader != null) {
            currentGroupHeader
                .addItem(
                    MilestoneItem.fromMilestone(
                        milestone,
                        milestoneDescription,
                        checkMarks != null && checkMarks.isNotEmpty()
                    )
                )

            if (checkMarks != null && checkMarks.isNotEmpty()) {
                for (checkMark in checkMarks) {
                    // Null entries in the list are skipped, so the milestone row may be followed
                    // by fewer check-mark rows than the list size.
                    if (checkMark != null) {
                        currentGroupHeader.addItem(MilestoneItem.fromCheckMark(checkMark))
                    }
                }
                // Marks this header, not the nested one that received the items.
                setHasCheckMarks(true)
            }
        }
    }

    override fun hashCode(): Int {
        // Hashes only age category, title and type, matching equals; e.g. category 2, null title,
        // type 2 gives (2·31+0)·31+2 = 1924.
        var result = ageCategory
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // Exact class comparison, so a subclass instance never equals a GroupHeader; children and
        // expansion state are ignored.
        if (other.javaClass != GroupHeader::class.java) return false

        val that = other as GroupHeader
        if (ageCategory != that.ageCategory) return false
        if (type != that.type) return false

        return text == that.text
    }
}
