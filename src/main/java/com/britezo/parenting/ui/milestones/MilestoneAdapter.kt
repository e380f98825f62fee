package com.britezo.parenting.ui.milestones

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.ExpandCollapseAnimator
import app.milestones.GroupHeader
import app.milestones.ListItem
import app.milestones.MilestoneItem
import app.ui.viewholder.BaseViewHolder
import com.britezo.parenting.R
import com.britezo.parenting.services.network.model.ParentingCategory
import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.services.network.model.milestone.Milestone
import milestone.holders.CheckMarkViewHolder
import milestone.holders.CreateMilestoneViewHolder
import milestone.holders.ExpandableHeaderViewHolder
import milestone.holders.ExpandableItemViewHolder
import milestone.holders.MilestoneViewHolder
import milestone.holders.SearchItem
import timber.log.Timber

class MilestoneAdapter(private val itemClickListener: MilestoneChecklistListener) :
    RecyclerView.Adapter<BaseViewHolder>(),
    ExpandableItemViewHolder.ExpandListener,
    ExpandCollapseAnimator.AnimationListener {
    private var searching = false
    private var query: String? = null
    private var recyclerView: RecyclerView? = null
    private var selectedMilestone: Milestone? = null
    private val visibleItems = mutableListOf<ListItem>()
    private val searchResults = mutableListOf<ListItem>()
    private val fakeCheckMarks = mutableMapOf<String, MilestoneItem>()
    private var groups: Map<Int, GroupHeader> = mutableMapOf()
    private var pendingRemovePosition = -1

    private fun collectCheckMarks(
        milestone: Milestone,
        milestoneCheckMarks: List<CheckMark>
    ): List<CheckMark> {
        // Each check mark whose id equals the milestone's id is kept, and the original object gets
        // that milestone's title written onto it.
        return milestoneCheckMarks
            .filter { it.id == milestone.id }
            .mapTo(mutableListOf()) {
                it.apply {
                    milestoneTitle = milestone.title
                }
            }
    }

    fun setItems(
        milestones: List<Milestone>,
        categories: List<ParentingCategory>,
        checkMarks: List<CheckMark>,
        topLevelCategories: Map<String, String>
    ) {
        groups = buildGroups(milestones, categories, checkMarks, topLevelCategories)
        visibleItems.clear()
        visibleItems.addAll(flattenGroups(groups))
        notifyDataSetChanged()
    }

    private fun buildGroups(
        milestones: List<Milestone>,
        topLevelCategories: List<ParentingCategory>,
        milestoneCheckMarks: List<CheckMark>,
        subtopics: Map<String, String>
    ): Map<Int, GroupHeader> {
        val ageCategoryTypes = SparseArray<String>()
        val topicCategories = mutableListOf<ParentingCategory>()
        topLevelCategories
            .forEach {
                // metatype 1 maps a type to its name, metatype 2 categories form the groups
                when (it.metatype) {
                    1 -> ageCategoryTypes.put(it.type, it.value)
                    2 -> topicCategories.add(it)
                    else -> Timber.w("Category ${it.metatype} not handled")
                }
            }
        var currentPos = 0
        var currentCategoryName = ""
        val categoryPositions = ArrayMap<String, Int>()
        val positions = mutableMapOf<Int, GroupHeader>()

        topicCategories.forEach {
            // A new top-level header starts only when this category's subtopic name differs from
            // the previous one's, so only adjacent categories share a header. Positions start at
            // 1, and a repeated name later on points categoryPositions at the newer header.
            if (currentCategoryName != subtopics[it.type.toString()]) {
                currentCategoryName = subtopics[it.type.toString()].toString()
                currentPos++
                categoryPositions[currentCategoryName] = currentPos
                positions[currentPos] = GroupHeader(
                    1,
                    subtopics[it.type.toString()].toString(),
                    true
                )
            }
            positions[currentPos]?.apply {
                addItem(
                    GroupHeader(
                        2,
                        it.value,
                        false,
                        it.type
                    )
                )
            }
        }

        milestones.forEach {
            // -1 is never a key in positions, so a milestone whose age category has no header is
            // dropped.
            val categs = categoryPositions[subtopics[it.ageCategory.toString()]] ?: -1
            positions[categs]?.apply {
                addMilestone(
                    it,
                    ageCategoryTypes[it.topicCategory],
                    collectCheckMarks(it, milestoneCheckMarks)
                )
            }
        }

        // Categories of one header are adjacent, so lastPos lets each header be pruned once. A
        // header left with no items after removeEmptyHeaders is removed from the map.
        var lastPos = -1
        topicCategories.forEach {
            val pos = categoryPositions[subtopics[it.type.toString()]] ?: -1
            if (lastPos != pos) {
                positions[pos]?.apply {
                    removeEmptyHeaders()
                    if (items.isEmpty()) {
                        positions.remove(pos)
                    }
                }
                lastPos = pos
            }
        }
        return positions
    }

    fun updateItems(milestones: List<Milestone>,
                    categories: List<ParentingCategory>,
                    checkMarks: List<CheckMark>,
                    topLevelCategories: Map<String, String>) {
        // Old and new groups are matched by position key, so expansion state carries over only
        // while the header order stays the same.
        val newGroups = buildGroups(milestones, categories, checkMarks, topLevelCategories)
        newGroups.forEach {
            restoreItemState(it.value, groups[it.key])
        }
        groups = newGroups
        visibleItems.clear()
        visibleItems.addAll(flattenGroups(groups))
        notifyDataSetChanged()
    }

    private fun restoreItemState(newItem: GroupHeader?, currentItem: GroupHeader?) {
        if (newItem == null || currentItem == null) {
            Timber.w(
                "restoreItemState: newItem {%s}; currentItem {%s}",
                newItem?.text,
                currentItem?.text
            )
            return
        }
        // flattenGroup treats hasCheckMarks as "show children", so copying the old expanded flag
        // here reopens exactly the groups that were open.
        newItem.hasCheckMarks = currentItem.expanded
        newItem.expanded = currentItem.expanded

        val items = newItem.items
        if (currentItem.expanded) {
            Timber.d("restoreItemState: item [%s] should be extended", currentItem.text)
        }
        items.forEach {
            if (it is GroupHeader) {
                restoreItemState(it, findMatchingGroup(it, currentItem.items))
            }
        }
    }

    private fun findMatchingGroup(
        group: GroupHeader,
        items: List<ListItem>
    ): GroupHeader? {
        items.forEach {
            // This relies on GroupHeader equality rather than identity, because the new tree holds
            // new objects.
            if (group == it) {
                return it as GroupHeader
            }
        }
        return null
    }

    /**
     * buildGroups fills a mutableMapOf in ascending position order, and iteration keeps that
     * insertion order.
     */
    private fun flattenGroups(groups: Map<Int, GroupHeader>): List<ListItem> {
        val result = mutableListOf<ListItem>()
        groups.forEach {
            flattenGroup(result, it.value)
        }
        return result
    }

    private fun flattenGroup(result: MutableList<ListItem>, group: GroupHeader) {
        result.add(group)
        if (group.hasCheckMarks) {
            group.expanded = true
            group.items.forEach {
                if (it is MilestoneItem) {
                    result.add(it)
                } else if (it is GroupHeader) {
                    flattenGroup(result, it)
                }
            }
        }
    }

    override fun onChangeAnimationFinished() {
    }

    override fun onCollapseGroup(position: Int) {
        val listItem = getItemAt(position)
        if (listItem is GroupHeader) {
            collapseGroup(listItem, position)
        }
    }

    override fun onExpandGroup(position: Int) {
        val expandedItem = getItemAt(position) ?: return

        if (expandedItem is GroupHeader) {
            expandGroup(expandedItem, position)
        }
    }

    override fun onRemoveItemAnimationFinished() {
        Timber.d("onRemoveItemAnimationFinished() called with: ")
        if (pendingRemovePosition >= 0) {
            val vh = recyclerView?.findViewHolderForAdapterPosition(pendingRemovePosition)
            if (vh != null && vh is ExpandableHeaderViewHolder) {
                vh.updateDivider()
            }
            pendingRemovePosition = -1
        }
    }

    private fun expandGroup(expandedItem: GroupHeader, position: Int) {
        if (!expandedItem.expanded) {
            expandedItem.expanded = true
            // Children of nested groups that are already expanded are inserted too, so insertCount
            // can exceed items.size.
            val insertCount = insertGroupChildren(expandedItem, position)
            if (insertCount > 0) {
                notifyItemRangeInserted(position + 1, insertCount)
                // When the header is the last row on screen, scroll so one or two of its new
                // children show.
                if (isLastVisiblePosition(position)) {
                    if (expandedItem.items.size > 1) {
                        recyclerView?.scrollToPosition(position + 2)
                    } else {
                        recyclerView?.scrollToPosition(position + 1)
                    }
                }
            }
        }
    }

    private fun isLastVisiblePosition(position: Int): Boolean {
        // This requires the adapter to be attached to a RecyclerView with a LinearLayoutManager.
        // Otherwise the cast throws.
        val lm = recyclerView?.layoutManager as LinearLayoutManager
        return lm.findLastVisibleItemPosition() == position
    }

    private fun collapseGroup(expandedItem: GroupHeader, position: Int) {
        if (expandedItem.expanded) {
            expandedItem.expanded = false
            val removeCount = removeGroupChildren(expandedItem, position)
            if (removeCount > 0) {
                // Remembered so the header's divider can be refreshed once the remove animation
                // ends.
                pendingRemovePosition = position
                notifyItemRangeRemoved(position + 1, removeCount)
                Timber.d("collapseGroupItem:")
            }
        }
    }

    fun startSearch(query: String) {
        searching = true
        this.query = query
        if (searchResults.isEmpty()) {
            // Slot 0 of searchResults is always the banner row, bound with the query.
            searchResults.add(SearchItem())
        }
        // keep the search banner at the top, drop the previous results
        searchResults.subList(1, searchResults.size).clear()

        searchGroups(query)
        notifyDataSetChanged()
        recyclerView?.smoothScrollToPosition(0)
    }

    private fun searchGroups(query: String) {
        // An empty query leaves only the banner.
        if (query.isEmpty()) {
            return
        }
        groups.forEach {
            collectSearchMatches(query.lowercase(), it.value.items, searchResults)
        }
    }

    private fun collectSearchMatches(
        query: String,
        items: List<ListItem>?,
        result: MutableList<ListItem>
    ) {
        if (items.isNullOrEmpty()) {
            return
        }
        // A check mark row is kept only when it follows a matching milestone row in the same list.
        // This works because check marks are inserted directly after their milestone. The id
        // resets for every nested list.
        var lastMilestoneId = -1
        items.forEach {
            when (it) {
                is MilestoneItem -> {
                    // 3: milestone row, 4: check mark row
                    when (it.type) {
                        3 -> {
                            val title = it.title
                            if (title?.lowercase()?.contains(query) == true) {
                                result.add(it)
                                lastMilestoneId = (it.data as Milestone).id
                            }
                        }
                        4 -> {
                            if ((it.data as CheckMark).id == lastMilestoneId) {
                                result.add(it)
                            }
                        }
                        else -> {
                            Timber.w("Type ${it.type} not handled")
                        }
                    }
                }
                is GroupHeader -> {
                    collectSearchMatches(query, it.items, result)
                }
            }
        }
    }

    fun clearSearch() {
        if (searching) {
            searchResults.clear()
            searching = false
            notifyDataSetChanged()
        }
    }

    private fun removeGroupChildren(groupHeader: GroupHeader, position: Int): Int {
        val items = groupHeader.items
        if (items.isEmpty()) return 0

        var removeCount = items.size
        // Rows are removed from the highest index down so that lower indices do not shift. The
        // returned count feeds notifyItemRangeRemoved.
        for (i in items.indices.reversed()) {
            val item = visibleItems.removeAt(position + i + 1)
            if (item is GroupHeader) {
                if (item.expanded) {
                    removeCount += removeGroupChildren(item, position + i)
                }
            }
        }
        return removeCount
    }

    private fun insertGroupChildren(groupHeader: GroupHeader, position: Int): Int {
        val items = groupHeader.items
        if (items.isEmpty()) return 0

        var insertCount = 0
        // lastInsertedPosition skips past grandchildren, so the next sibling lands after them.
        // Example: header at 4 with child A (expanded, 2 children) and child B gives A at 5, its
        // children at 6 and 7, and B at 8. The method returns 4.
        var lastInsertedPosition = position
        for (item in items) {
            visibleItems.add(++lastInsertedPosition, item)
            insertCount++
            if (item is GroupHeader) {
                if (item.expanded) {
                    val childInserted = insertGroupChildren(item, lastInsertedPosition)
                    insertCount += childInserted
                    lastInsertedPosition += childInserted
                }
            }
        }
        return insertCount
    }

    override fun getItemCount(): Int {
        return if (searching) searchResults.size else visibleItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemAt(position)?.type ?: -1
    }

    /**
     * A negative or out-of-range position gives null, which becomes view type -1, and
     * onCreateViewHolder throws on -1.
     */
    private fun getItemAt(position: Int): ListItem? {
        var item: ListItem? = null
        if (position < 0) {
            return item
        }
        if (position < searchResults.size && searching) {
            item = searchResults[position]
        } else if (position < visibleItems.size) {
            item = visibleItems[position]
        }

        return item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView: View
        // Types 1 and 2 are expandable headers that report back to this adapter, 3 is a milestone,
        // 4 is a check mark and 5 is the search banner.
        val holder: BaseViewHolder = when (viewType) {
            1 -> {
                itemView = inflater.inflate(R.layout.row_milestone_header, parent, false)
                val epvh = ExpandableItemViewHolder(itemView, this)
                epvh.setListener(this)
                epvh
            }
            2 -> {
                itemView = inflater.inflate(R.layout.row_milestone_time_segment, parent, false)
                val epvh = ExpandableHeaderViewHolder(itemView, this)
                epvh.setListener(this)
                epvh
            }
            3 -> {
                itemView = inflater.inflate(R.layout.row_milestone_item, parent, false)
                MilestoneViewHolder(itemView, itemClickListener)
            }
            4 -> {
                itemView = inflater.inflate(R.layout.row_milestone_child, parent, false)
                CheckMarkViewHolder(itemView, itemClickListener)
            }
            5 -> {
                itemView =
                    inflater.inflate(R.layout.row_milestone_search_banner, parent, false)
                CreateMilestoneViewHolder(itemView)
            }
            else -> throw RuntimeException("Unknown view type")
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is CreateMilestoneViewHolder) {
            holder.bind(query)
        } else {
            holder.bind(getItemAt(position))
        }

        when (holder) {
            is MilestoneViewHolder -> {
                // The divider is hidden under the last milestone of a run, meaning the next row is
                // not a milestone or there is no next row.
                val isLastVisible =
                    (position == itemCount - 1) || getItemViewType(position + 1) != 3
                holder.setDividerVisible(!isLastVisible)
            }
            is CheckMarkViewHolder -> {
                getItemAt(position)?.let { item ->
                    val checkMark = item.data as? CheckMark
                    checkMark?.let {
                        if (it.isOwner) {
                            holder.showPencil()
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    fun addCheckMark(ownerId: Int, milestone: Milestone, customTimestamp: String?) {
        this.selectedMilestone = milestone
        // The stub is keyed by its timestamp so replaceFakeCheckMarks can swap in the server's
        // check mark with the same timestamp.
        val checkMark = CheckMark.createFakeStub(ownerId, milestone, customTimestamp)
        val insertedCheckMark = insertCheckMark(
            milestone.id,
            milestone.ageCategory,
            checkMark
        )
        if (insertedCheckMark != null) {
            fakeCheckMarks[checkMark.timestamp] = insertedCheckMark
            groups.forEach {
                // Passing the same tree copies expanded into hasCheckMarks, so groups open now
                // stay open after flattening.
                restoreItemState(it.value, it.value)
            }
            visibleItems.clear()
            visibleItems.addAll(flattenGroups(groups))
            notifyDataSetChanged()
        }
    }

    private fun unsetCheckMark(milestoneId: Int?, ageCategory: Int?) {
        // The first second-level header with this age category across all groups is used.
        val tlg = groups
            .entries
            .flatMap { it.value.items }
            .filter { item ->
                item is GroupHeader && item.ageCategory == ageCategory
            }
            .getOrNull(0) as? GroupHeader

        val milestoneItem = tlg?.items
            ?.filter {
                it is MilestoneItem && it.data is Milestone &&
                    (it.data as Milestone).id == milestoneId
            }
            ?.getOrNull(0) as? MilestoneItem
        milestoneItem?.completed = false
    }

    private fun insertCheckMark(milestoneId: Int, ageCategory: Int, checkMark: CheckMark): MilestoneItem? {
        val tlg = groups
            .entries
            .flatMap { it.value.items }
            .filter { item ->
                item is GroupHeader && item.ageCategory == ageCategory
            }
            .getOrNull(0) as? GroupHeader

        val milestoneItem = tlg?.items
            ?.filter {
                it is MilestoneItem && it.data is Milestone &&
                    (it.data as Milestone).id == milestoneId
            }
            ?.getOrNull(0) as? MilestoneItem
        // the check mark goes right below its milestone
        val insertPosition = tlg?.items?.let {
            it.indexOf(milestoneItem ?: 0) + 1
        } ?: -1
        if (tlg != null && milestoneItem != null) {
            val item: MilestoneItem = MilestoneItem.create(checkMark)

            tlg.insertItem(insertPosition, item)
            milestoneItem.completed = true
            Timber.d("insertCheckMark: inserted for position = {%d}", insertPosition)
            return item
        }
        return null
    }

    fun removeCheckMark(timestamp: String) {
        val checkMark = fakeCheckMarks.remove(timestamp)
        // The milestone comes from the last addCheckMark call, not from the removed check mark.
        val milestoneId = selectedMilestone?.let {
            it.id
        }
        val ageCategory = selectedMilestone?.let {
            it.ageCategory
        }
        unsetCheckMark(milestoneId, ageCategory)

        val deletedCheckmarkId = (checkMark?.data as? CheckMark)?.id ?: -1
        // update groups
        val updatedTlg = groups
            .entries
            .flatMap { it.value.items }
            .filter { item ->
                item is GroupHeader && item.removeItem(checkMark!!)
            }
            .filterIsInstance<MilestoneItem>()

        val milestoneTmp = updatedTlg.getOrNull(0)
        var needComplete: MilestoneItem? = null
        var completeStatus = false
        milestoneTmp?.let { milestone ->
            milestone.data?.let {
                if (it is Milestone && it.id == deletedCheckmarkId) {
                    needComplete = milestone
                } else if (it is CheckMark && it.id == deletedCheckmarkId) {
                    completeStatus = true
                }
            }
        }
        needComplete?.completed = completeStatus

        // update visible items
        val index = visibleItems.indexOf(checkMark!!)
        if (index != -1) {
            visibleItems.removeAt(index)
            notifyItemRemoved(index)
            // The row above is rebound so its divider matches the new neighbour.
            notifyItemChanged(index - 1)
        }
    }

    fun replaceFakeCheckMarks(checkMarks: List<CheckMark>) {
        checkMarks.forEach { checkMark ->
            if (fakeCheckMarks.containsKey(checkMark.timestamp)) {
                val fakeCheckMark = fakeCheckMarks.remove(checkMark.timestamp)
                // The data is swapped in place, so the row keeps its position and only needs
                // rebinding. The stub's milestone title is carried over because the server's check
                // mark is not given one here.
                val trueCheckMark = fakeCheckMark?.data as CheckMark
                checkMark.milestoneTitle = trueCheckMark.milestoneTitle
                fakeCheckMark.data = checkMark

                Timber.d("replaceFakeCheckMarks: milestoneId ={%d}, timestamp={%s}",
                    checkMark.id,
                    checkMark.timestamp)
                val index = visibleItems.indexOf(fakeCheckMark)
                if (index != -1) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    companion object

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        with(ExpandCollapseAnimator(this)) {
            // Duration 0 still routes animation-end callbacks, such as
            // onRemoveItemAnimationFinished, back to this adapter.
            setDuration(0)
            recyclerView.itemAnimator = this
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared so that scroll and view-holder lookups become no-ops while the adapter is
        // detached.
        this.recyclerView = null
    }
}
