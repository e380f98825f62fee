/*
 * Turns a list of sections and their blocks into the flat row list a RecyclerView adapter shows,
 * and keeps one state object per block that records selections and entered values. setSections
 * builds the rows and states. setDataPoints then clears old summaries, binds stored data points to
 * the states, re-inserts the conditional rows those values call for and refreshes the list. The
 * add, set, remove and clear methods update a block's state, patch the affected rows in place and
 * keep each section's summary rows in step. getChangedUserData and getDeletedUserData read the
 * changed states back out.
 */
package app.logpage.state;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import app.AppPreferences;
import app.BaseApplication;
import app.logpage.ExpandableRowGroup;
import app.logpage.ImageRowModel;
import app.logpage.InfoRowModel;
import app.logpage.InputRowModel;
import app.logpage.LogPageRow;
import app.logpage.MeterRow;
import app.logpage.PrimaryTextRow;
import app.logpage.SearchRowModel;
import app.logpage.SectionHeaderRow;
import app.logpage.SummaryHeaderRow;
import app.logpage.SummaryRowModel;
import app.logpage.TextAreaRowModel;
import app.logpage.TimeEntryModel;
import app.logpage.TimeInputModel;
import app.logpage.TimePeriodRowModel;
import app.logpage.ToggleRowGroup;
import app.resources.StringRes;
import app.resources.ThemeAttrs;

import com.britezo.ovia.data.model.logpage.Block;
import com.britezo.ovia.data.model.logpage.BlockValidation;
import com.britezo.ovia.data.model.logpage.ButtonRowItem;
import com.britezo.ovia.data.model.logpage.DataPoint;
import com.britezo.ovia.data.model.logpage.ImageRowItem;
import com.britezo.ovia.data.model.logpage.InputRowItem;
import com.britezo.ovia.data.model.logpage.LogPageDataUpdate;
import com.britezo.ovia.data.model.logpage.MeterRowItem;
import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.Section;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;
import com.britezo.ovia.data.model.logpage.SectionRowItem;
import com.britezo.ovia.data.model.logpage.SummaryItem;
import com.britezo.ovia.data.model.logpage.search.SearchRowItem;
import com.britezo.ovia.domain.network.update.Updatable;
import com.britezo.ovia.services.logpage.utils.SearchMetaData;
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.OviaImageViewActivity;
import com.britezo.ovia.ui.fragment.logpage.SearchLogDataFragment;
import com.britezo.ovia.ui.logpage.LogPageAdapter;
import com.britezo.ovia.ui.logpage.LogPageFragment;
import com.britezo.ovia.utils.ColorUtils;

import dates.DateUtils2;

import event.BaseIndexedAction;
import event.BaseValueAction;
import event.CompositeAction;
import event.DoubleValueAction;
import event.EditAction;
import event.IndexedDoubleAction;
import event.IndexedIntAction;
import event.IndexedStringAction;
import event.IndexedValueAction;
import event.IntValueAction;
import event.ListAction;
import event.SearchAction;
import event.SelectionRange;
import event.SinkAction;
import event.StringValueAction;
import event.TextAreaAction;
import event.ValueAction;

import java.io.File;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logpage.views.MeterRowState;
import logpage.views.RefreshRowsCommand;

import change.ValueChange;

import tabs.SectionTabItem;

import phrase.PhraseBuilder;

import timber.log.Timber;

/**
 * Each row is wrapped as RowItemWrapper(section id, block id, row), and findRange,
 * findSectionRange and getSectionIdAt read those two ids back through getBlockId and getDataPid,
 * so a new row must be wrapped the same way to be found.
 */
public class LogPageAdapterManager {

    /**
     * Block id to that block's state. The getOrCreate helpers only fill an empty slot, but most
     * create*Row builders overwrite it, and the section-exclusive builder puts one shared state
     * under three keys.
     */
    protected SparseArray blockStates = new SparseArray<>();
    /**
     * Block id to the wrapped rows of a conditional block; these rows stay out of rows until
     * insertBlockRows adds them after their parent block, and removeConditionalBlocks takes them
     * out again.
     */
    private SparseArray conditionalBlocks = new SparseArray<>();
    /**
     * Read through suppliers by the date and slider rows, so a later setEnabled call is seen by
     * rows that already exist.
     */
    private boolean enabled = true;

    /**
     * Section id to colour category, filled as section headers are created and read by search,
     * image and summary rows.
     */
    private final SparseArray sectionColors = new SparseArray<>();
    /**
     * Block id to a BlockRequirement for blocks whose validation requirement is 1; clearCaches
     * does not empty it.
     */
    private final SparseArray validations = new SparseArray<>();
    protected LinkRouter callbacks;

    /**
     * The flat row list given to the adapter; every position computed in this class is an index
     * into it and goes straight into the adapter's notify calls.
     */
    private List rows;
    private LogPageAdapter adapter;
    /**
     * Block picked by selectBlock for the next applyEditText or openImage call, which set it back
     * to null once they act.
     */
    private StringValueState pendingState;
    /**
     * Data pid to the first item of a block of type 4, used as the title of that section's summary
     * header.
     */
    private SparseArray summaryItems;
    private List sections;
    /**
     * Ids of search blocks, which get no state at build time; applyDataPoints uses this set to
     * accept points for them anyway.
     */
    private Set searchBlockIds;
    /**
     * DataPointKeys of buttons that are exclusive across their section; a data point matching one
     * marks every state in that section as updated.
     */
    private Set exclusiveSelections;

    protected LogPageFragment fragment;

    private Resources resources;

    /**
     * The LinkRouter is created over this manager and handed to every action built here, so all
     * row actions report back to this one instance.
     */
    public LogPageAdapterManager(LogPageFragment fragment, LogPageAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
        callbacks = new LinkRouter(this);
        resources = fragment.getResources();
        summaryItems = new SparseArray<>();
        searchBlockIds = new HashSet<>();
        exclusiveSelections = new HashSet<>();
    }
    /**
     * Picks the action class from the item's input type: type 2 gives a double action when
     * isDecimalInput is true and an int action otherwise, type 4 an int action, and types 3 and 5
     * a string action. Each has an indexed variant, chosen when the item has a second data pid.
     * Any other type returns null.
     */
    private EditAction createInputInteraction(int sectionId, int blockId, InputRowItem item) {
        EditAction action;
        boolean indexed = item.hasDataPid2();
        switch (item.getInputType()) {
            case 2:
                if (item.isDecimalInput()) {
                    action = indexed ? new IndexedDoubleAction(sectionId, blockId, callbacks)
                            : new DoubleValueAction(sectionId, blockId, callbacks);
                } else {
                    action = indexed ? new IndexedIntAction(sectionId, blockId, callbacks)
                            : new IntValueAction(sectionId, blockId, callbacks);
                }
                break;
            case 4:
                action = indexed ? new IndexedIntAction(sectionId, blockId, callbacks)
                        : new IntValueAction(sectionId, blockId, callbacks);
                break;
            case 3:
            case 5:
                action = indexed ? new IndexedStringAction(sectionId, blockId, callbacks)
                        : new StringValueAction(sectionId, blockId, callbacks);
                break;
            default:
                action = null;
        }
        return action;
    }

    /**
     * Empties the lookups that buildRows fills again; blockStates, sectionColors and validations
     * are left as they are, so states from an earlier build stay keyed by block id.
     */
    private void clearCaches() {
        searchBlockIds.clear();
        conditionalBlocks.clear();
        summaryItems.clear();
        exclusiveSelections.clear();
    }

    /**
     * For each pid, takes the conditional rows stored under it and queues them only when they are
     * not already all in rows, restoring defaults on a numbers-set or data-point state that holds
     * no points. Queued rows go right after the block's last row. Example: the block spans rows 5
     * to 7 and two rows are queued, so they are inserted at 8 and, with notify,
     * notifyItemRangeInserted(8, 2) follows.
     */
    private void insertBlockRows(int sectionId, int blockId, List dataPids, boolean notify) {
        if (dataPids.isEmpty()) {
            return;
        }
        List rowItems = new ArrayList<>();
        for (int pid : (List<Integer>) dataPids) {
            List rows = (List) conditionalBlocks.get(pid);
            if (!this.rows.containsAll(rows)) {
                rowItems.addAll(rows);
                BaseLogState state = (BaseLogState) blockStates.get(pid);
                if (state instanceof NumbersSetState) {
                    NumbersSetState numbersSetState = (NumbersSetState) state;
                    if (!numbersSetState.hasPoints()) {
                        ((NumbersSetState) state).restoreDefaults();
                    }
                } else if (state instanceof DataPointState) {
                    DataPointState dps = (DataPointState) state;
                    if (!dps.hasPoints()) {
                        ((DataPointState) state).restoreDefaults();
                    }
                }

            }
        }
        if (!rowItems.isEmpty()) {
            AdapterRange range = findRange(sectionId, blockId);
            // The pre-increment moves endIndex from the block's last row to the slot after it,
            // which serves as both the insert position and the start of the notified range.
            if (this.rows.addAll(++range.endIndex, rowItems) && notify) {
                adapter.notifyItemRangeInserted(range.endIndex, rowItems.size());
            }
        }
    }

    /**
     * Walks every block of every section in order and inserts the conditional rows its state lists
     * as pending adds. Notifications are off because setDataPoints refreshes the whole list right
     * after.
     */
    private void insertPendingBlocks() {
        for (int i = 0, size = sections.size(); i < size; i++) {
            Section section = (Section) sections.get(i);
            for (int j = 0; j < section.getBlocks().size(); j++) {
                Block block = section.getBlocks().get(j);
                BaseLogState state = (BaseLogState) blockStates.get(block.getBlockId());
                if (state == null) {
                    continue;
                }
                List pendingDepsPid = state.getPendingAdds();
                if (pendingDepsPid.isEmpty()) {
                    continue;
                }
                insertBlockRows(section.getId(), block.getBlockId(), pendingDepsPid, false);
            }
        }
    }

    /**
     * Linear search inside the matching section; null when either the section or the block id is
     * absent.
     */
    private Block findBlock(int sectionId, int blockId) {
        Section section = findSection(sectionId);
        if (section == null) {
            return null;
        }
        for (Block b : section.getBlocks()) {
            if (b.getBlockId() == blockId) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the inclusive span from the first to the last row whose getBlockId equals sectionId
     * and whose getDataPid equals blockId, or null when none match. Rows with other ids lying in
     * between fall inside the span as well, so callers rely on a block's rows being adjacent.
     */
    private AdapterRange findRange(int sectionId, int blockId) {
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < rows.size(); i++) {
            RowItemWrapper wrapper = (RowItemWrapper) rows.get(i);
            if (wrapper.getBlockId() == sectionId && wrapper.getDataPid() == blockId) {
                if (startIndex == -1) {
                    startIndex = i;
                }
                endIndex = i;
            }
        }
        if (startIndex == -1) {
            return null;
        }
        return new AdapterRange(startIndex, endIndex);
    }

    /**
     * Ids of every block in the section whose data pid equals dataPid; an empty set when the
     * section is not found.
     */
    private Set findBlockIdsByDataPid(int sectionId, int dataPid) {
        Set blockIds = new HashSet<>();
        Section section = findSection(sectionId);
        if (section!=null) {
            for (Block b : section.getBlocks()) {
                if (dataPid == b.getDataPid()) {
                    blockIds.add(b.getBlockId());
                }
            }
        }
        return blockIds;
    }

    /**
     * Always holds the state of the point's own block, which can be null when that block has none.
     * When the point matches a section-exclusive button key, the state of every block in the
     * section is added too, so none of them is reset to defaults at the end of applyDataPoints.
     */
    private Set collectStatesFor(DataPoint dp) {
        Set result = new HashSet<>();
        BaseLogState blockState = (BaseLogState) blockStates.get(dp.getBlockId());
        result.add(blockState);
        DataPointKey key = DataPointKey.fromDataPoint(dp);
        if (exclusiveSelections.contains(key)) {
            Section section = findSection(dp.getSectionId());
            if (section!=null) {
                List<Block> blocks = section.getBlocks();
                if (blocks!=null && !blocks.isEmpty()) {
                    for (Block b : blocks) {
                        result.add((BaseLogState) blockStates.get(b.getBlockId()));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Binds each stored data point to a block state and adds a summary row for points that carry
     * one, without notifications. Afterwards, every non-conditional state that is not in
     * updatedPids goes back to its defaults. Despite its name, updatedPids holds state objects.
     */
    private void applyDataPoints(List dataPoints) {
        Set updatedPids = new HashSet<>();
        for (int i = 0, len = dataPoints.size(); i < len; i++) {
            DataPoint dp = (DataPoint) dataPoints.get(i);
            BaseLogState state = (BaseLogState) blockStates.get(dp.getBlockId());
            Block block = findBlock(dp.getSectionId(), dp.getBlockId());
            // A point whose block has type 4 counts as a block summary; its label then comes from
            // the point's string value instead of its summary text.
            boolean isBlockSummary = block!=null?block.getBlockType() == 4:false;
            // holds the data block check of the last block looked at in the section
            boolean isDataBlock;

            // A point whose block has no state is dropped unless the block is a search block or
            // the point is a block summary.
            if (state == null) {
                if (!searchBlockIds.contains(dp.getBlockId())) {
                    if (!isBlockSummary) {
                        continue;
                    }
                    // if summary datapoint for the block
                    Section section = findSection(dp.getSectionId());
                    List<Block> blocks;
                    // A summary point is redirected to the first data block in its section with
                    // the same data pid. For a BloodPressureStateImpl the point's block ids are
                    // swapped in place; otherwise a new point is made for that block. After the
                    // redirect it is no longer handled as a block summary.
                    if (section != null && !(blocks = section.getBlocks()).isEmpty()) {
                        isDataBlock = false;
                        for (Block b1 : blocks) {
                            isDataBlock = isDataBlockType(b1.getBlockType());
                            if (isDataBlock && b1.getDataPid()==dp.getDataPid()) {
                                state = (BaseLogState) blockStates.get(b1.getBlockId());
                                if (state instanceof BloodPressureStateImpl) {
                                    dp.swapBlockIds(dp.getBlockId(), b1.getBlockId());
                                } else {
                                    dp = DataPoint.createFromSummary(dp, b1.getBlockId());
                                }
                                isBlockSummary = false;
                                break;
                            }
                        }
                    } else {
                        isDataBlock = false;
                    }
                    // When no matching data block had a state, one is created under the point's
                    // own block id.
                    if (state == null) {
                        state = getOrCreateState(dp.getBlockId(), dp.getDataPid(), dp.hasDataPid2(), dp.getSectionId());
                    }
                    updatedPids.add(state);
                } else {
                    // Search block: search rows build no state, so the first point for the block
                    // creates it here.
                    state = getOrCreateState(dp.getBlockId(), dp.getDataPid(), dp.hasDataPid2(), dp.getSectionId());
                    updatedPids.addAll(collectStatesFor(dp));
                    isDataBlock = false;
                }
            } else {
                updatedPids.addAll(collectStatesFor(dp));
                isDataBlock = false;
            }
            state.bindDataPoint(dp);
            if (dp.hasSummary() || isBlockSummary) {
                String label2Use = dp.getSummary();
                if (isBlockSummary) label2Use = dp.getStringValue();
                ValueChange change = new ValueChange(label2Use, dp.getCastedValue());
                // For a data block the summary key is the minute of the day of the point's time,
                // so 08:30 becomes 8 * 60 + 30 = 510. Otherwise an indexed point uses its second
                // data pid as the key.
                if (isDataBlock) {
                    change.setKey(DateUtils2.parseDateTime(dp.getDateTime(), "yyyy-MM-dd HH:mm:ss").toLocalTime().get(ChronoField.MINUTE_OF_DAY));
                } else if (dp.hasDataPid2()) {
                    change.setKey(dp.getDataPid2());
                }
                // A point with section id -1 updates its state but gets no summary row.
                if (dp.getSectionId()!=-1) addSummary(dp.getSectionId(), dp.getBlockId(), change, false);
            }
        }

        // States touched by no point go back to their defaults. Conditional blocks are skipped
        // here; insertBlockRows restores their defaults when their rows are inserted and they hold
        // no points.
        for (int i = 0, size = blockStates.size(); i<size; i++) {
            BaseLogState state = (BaseLogState) blockStates.valueAt(i);
            if (!updatedPids.contains(state) && conditionalBlocks.get(blockStates.keyAt(i))==null) {
                if (state instanceof NumbersSetState) {
                    ((NumbersSetState) state).restoreDefaults();
                } else if (state instanceof DataPointState) {
                    ((DataPointState) state).restoreDefaults();
                }
            }
        }
    }

    /**
     * Linear search by id, returning null when absent; sections must already have been set by
     * setSections.
     */
    private Section findSection(int sectionId) {
        for (Section section : (List<Section>)sections) {
            if (sectionId == section.getId()) {
                return section;
            }
        }
        return null;
    }

    /**
     * Like findRange but matches on section id alone, so the span runs from the section header to
     * the section's last row, summary rows included.
     */
    private AdapterRange findSectionRange(int sectionId) {
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < rows.size(); i++) {
            RowItemWrapper wrapper = (RowItemWrapper) rows.get(i);
            if (wrapper.getBlockId() == sectionId) {
                if (startIndex == -1) {
                    startIndex = i;
                }
                endIndex = i;
            }
        }
        if (startIndex == -1) {
            return null;
        }
        return new AdapterRange(startIndex, endIndex);
    }

    /**
     * Builds a fresh list: per section a header row, then each block's rows in order, and a final
     * meter row state at the end. A block of type 4 adds no rows and only records its first item
     * as the summary title. Conditional blocks go into conditionalBlocks instead of the list.
     */
    private List buildRows() {
        final List rows = new ArrayList<>();
        clearCaches();
        for (int j = 0; j < sections.size(); j++) {
            Section section = (Section) sections.get(j);
            // Only the first section's header is given the left-margin flag.
            SectionHeaderRow sectionRow = createSectionHeaderRow(section, j == 0);
            rows.add(new RowItemWrapper(section.getId(), -1, sectionRow));
            for (int i = 0; i < section.getBlocks().size(); i++) {
                final Block block = section.getBlocks().get(i);
                if (block.getBlockType() == 4 && !block.getBlockRows().isEmpty()) {
                    List content = (List)block.getBlockRows().get(0);
                    if (!content.isEmpty()) summaryItems.put(block.getDataPid(), (SummaryItem) content.get(0));
                    continue;
                }
                boolean lastRow;
                // lastRow only applies to type 5 blocks and decides the divider on their toggle
                // row. It is true when the section has conditional blocks, when the block is last,
                // when it is second to last in a section with a summary section, or when the next
                // block has type 1. Example: with block types [5, 1, 6], the first block gets true
                // because the block after it has type 1.
                Block nextBlock = (block.getBlockType() == 5)
                        && (i < section.getBlocks().size()-1)?section.getBlocks().get(i+1):null;
                lastRow = (block.getBlockType() == 5)
                            && (section.hasConditionalBlocks()
                                || i == section.getBlocks().size()-1
                                || (i == section.getBlocks().size()-2 && section.hasSummarySection())
                                || (nextBlock!=null && nextBlock.getBlockType() == 1)
                              );

                // Only requirement 1 is checked; the block's row count and message are stored for
                // it.
                BlockValidation validation = block.getValidation();
                if (validation!=null && validation.getRequirement() == 1) {
                    validations.put(block.getBlockId(), new BlockRequirement(block.getBlockRows().size(), validation.getMessage()));
                }

                List row = buildBlockRows(section, block, lastRow);

                if (!row.isEmpty()) {
                    if (block.isConditional()) {
                        conditionalBlocks.append(block.getBlockId(), row);
                    } else {
                        rows.addAll(row);
                    }
                }
            }
        }
        // The closing row carries a RefreshRowsCommand over the same LinkRouter, and its ids are
        // -1, so it lies outside the range of any section or block with a real id.
        MeterRowState state = new MeterRowState();
        state.setState(new RefreshRowsCommand(callbacks));
        rows.add(new RowItemWrapper(-1, -1, state));
        return rows;
    }

    /**
     * Each inner list of the block's rows becomes one wrapped row, except for type 50, where each
     * inner list yields the fixed group from createSectionExclusiveRows. When createRow returns
     * null, as it does for any type it does not handle, that inner list is skipped. An empty block
     * returns an immutable empty list.
     */
    private List buildBlockRows(Section section, Block block, boolean lastRow) {
        if (block.getBlockRows().isEmpty()) {
            return Collections.emptyList();
        }
        List sectionRows = new ArrayList<>();

        final List<List<RowItem>> blockRows = block.getBlockRows();
        for (int i = 0; i < blockRows.size(); i++) {
            List<RowItem> rowItems = blockRows.get(i);
            final List list;
            if (block.getBlockType() == 50) {
                list = createSectionExclusiveRows(section, block, rowItems);
            } else {
                LogPageRow logPageRow = createRow(rowItems, block, section, lastRow);
                if (logPageRow == null) {
                    continue;
                }
                list = Collections.singletonList(new RowItemWrapper(section.getId(), block.getBlockId(), logPageRow));
            }
            sectionRows.addAll(list);
        }
        return sectionRows;
    }

    /**
     * Returns each changed state once. The set matters because createSectionExclusiveRows puts one
     * state under three keys. The order follows HashSet iteration, not block order.
     */
    private List getChangedStates() {
        Set changedPids = null;
        for (int i = 0, size = blockStates.size(); i < size; i++) {
            int dataPid = blockStates.keyAt(i);
            BaseLogState state = (BaseLogState) blockStates.get(dataPid);
            if (state.hasChanges()) {
                if (changedPids == null) {
                    changedPids = new HashSet<>();
                }
                changedPids.add(state);
            }
        }
        if (changedPids != null) {
            return new ArrayList<>(changedPids);
        }
        return Collections.emptyList();
    }

    /**
     * Creates a state only when the block has none, so every button row of one block shares it.
     * With a second data pid it is a PairListState when the first item's input type is not -1, and
     * a NumbersMapState otherwise. Without a second data pid it is a NumbersSetState. Only the
     * row's first item is looked at.
     */
    private BaseLogState getOrCreateButtonState(final int blockId, int dataPid, int sectionId, ButtonRowItem buttonItem) {
        if (blockStates.get(blockId) == null) {
            BaseLogState state;
            boolean indexed = buttonItem.hasDataPid2();
            if (indexed) {
                if (-1 != buttonItem.getInputType()) {
                    state = new PairListState(dataPid, blockId, sectionId);
                } else {
                    state = new NumbersMapState(dataPid, blockId, sectionId);
                }
            } else {
                state = new NumbersSetState(dataPid, blockId, sectionId);
            }
            blockStates.put(blockId, state);
        }
        return (BaseLogState) blockStates.get(blockId);
    }

    private String getString(int id) {
        return resources.getString(id);
    }

    /**
     * Applies a value chosen on the search screen. If the section has blocks with the searched
     * data pid, the selection is offered to each row in turn, and the first row whose handleClick
     * accepts it ends the work. Otherwise the search block's state is created if needed, and the
     * value is added under the second data pid or as a plain value. A summary row is added only
     * when requested and the value was new.
     */
    private void handleSearchResult(SearchMetaData searchData) {
        int sectionId = searchData.getSectionId();
        int blockId = searchData.getBlockId();
        int searchValue = searchData.getValue();
        boolean changed;

        Set blocksIds = findBlockIdsByDataPid(sectionId, searchData.getDataPid());

        if (!blocksIds.isEmpty()) {
            SelectionRange selection = new SelectionRange(blocksIds, searchData.getValue(), searchData.getDataPid2());
            for (Object row : rows) {
                if (((RowItemWrapper) row).handleClick(selection)) {
                    return;
                }
            }
        }

        getOrCreateState(blockId, searchData.getDataPid(), searchData.hasDataPid2(), sectionId);

        if (searchData.hasDataPid2()) {
            changed = addValue(sectionId, blockId, searchData.getDataPid2(), searchValue);
        } else {
            changed = addSimpleValue(sectionId, blockId, searchValue);
        }

        if (searchData.isAddToSummary() && changed) {
            ValueChange change = new ValueChange(searchData.getSummary(), searchData.getValue());
            if (searchData.hasDataPid2()) change.setKey(searchData.getDataPid2());
            addSummaryWithNotify(sectionId, blockId, change);
        }
    }

    /**
     * Records the change on the block's state and places a summary row at the end of the section.
     * If the section already ends in a summary row, the new row goes right after it. Otherwise a
     * header, titled from the block's summary item or a default string, goes in first and becomes
     * the state's listener. Example: the section spans 10 to 14 with no summary yet, so the header
     * goes to 15 and the row to 16, and with notify rows 15 to 16 are reported inserted.
     */
    private void addSummary(int sectionId, int blockId, ValueChange change, boolean notify) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        state.addEntry(change);

        // Summary titles are keyed by data pid, the same key buildRows stored them under.
        RowItem summaryItem = (SummaryItem) summaryItems.get(state.getDataPid());
        SummaryRowModel summaryRow = new SummaryRowModel((SectionColorCategory) sectionColors.get(sectionId), change, createSummaryInteraction(sectionId, blockId, change));
        AdapterRange range = findSectionRange(sectionId);
        Timber.tag("addSummary").d("SectionRange: id-> %d: %s", sectionId, range.toString());
        int endIndex = range.endIndex;
        int nextItem = endIndex + 1;

        if (((RowItemWrapper) rows.get(endIndex)).getRowItem() instanceof SummaryRowModel) {
            rows.add(nextItem, new RowItemWrapper(sectionId, blockId, summaryRow));
            if (notify) adapter.notifyItemInserted(nextItem);
            // When the state has a header listener, the nearest header above the new row is
            // refreshed, searching back to the section start.
            if (state.hasListener()) {
                for(int i = endIndex; i >= range.startIndex; i--) {
                    if (((RowItemWrapper) rows.get(i)).getRowItem() instanceof SummaryHeaderRow) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else {
            String summary;
            if (summaryItem != null && !TextUtils.isEmpty(summaryItem.getPrimaryText())) {
                summary = summaryItem.getPrimaryText();
            } else {
                summary = getString(StringRes.SUMMARY_TITLE_DEFAULT);
            }
            SummaryHeaderRow headerRow = new SummaryHeaderRow(summary);
            state.setListener(headerRow);
            state.onCleared();
            rows.add(nextItem, new RowItemWrapper(sectionId, blockId, headerRow));
            rows.add(endIndex + 2, new RowItemWrapper(sectionId, blockId, summaryRow));
            if (notify) adapter.notifyItemRangeInserted(nextItem, 2);
        }
        // With notify, the list scrolls to the section header, and the added item is announced for
        // accessibility 50 ms later on the RecyclerView's handler.
        if (notify) {
            RecyclerView rv = adapter.getRecyclerView();
            int position = findRowIndexForSection(sectionId);
            adapter.scrollToPosition(position);
            rv.postDelayed(() -> announceItem(rv, change), 50);
        }
    }

    /**
     * Stores the text as the block's simple value; addSimpleValue only accepts it for numbers-set
     * and single-value states.
     */
    private void handleTextResult(TextAreaMetaData data) {
        addSimpleValue(data.getSectionId(), data.getBlockId(), data.getText());
    }

    /**
     * Removes the rows of the conditional blocks the state lists as pending removals; skipped when
     * no conditional blocks were built at all.
     */
    private void refreshDependentBlocks(int blockId) {
        if(conditionalBlocks.size() !=0) {
            BaseLogState state = (BaseLogState) blockStates.get(blockId);
            List dependentBlocks = state.getPendingRemovals();
            if (!dependentBlocks.isEmpty()) {
                removeConditionalBlocks(dependentBlocks);
            }
        }
    }

    /**
     * A data-point state stores the default under the item's second data pid, a numbers-set state
     * stores just the value, and other states ignore it.
     */
    private void applyDefaultSelection(BaseLogState state, ButtonRowItem item) {
        final int key = item.getDataPid2();
        final Integer value = item.getDataValue();
        if (state instanceof DataPointState) {
            ((DataPointState) state).addDefaultValue(key, value);
        } else if (state instanceof NumbersSetState) {
            ((NumbersSetState) state).addDefaultValue(value);
        }
    }

    /**
     * Looks up a validator by the wrapper's getDataPid, which carries the block id for block rows.
     * On failure with showError, the error is shown against the wrapper's getBlockId and false is
     * returned. Without showError, the state is reset and the row passes. Rows with no stored
     * requirement always pass.
     */
    private boolean validateRowForNavigation(RowItemWrapper wrapper, boolean showError) {
        if (validations.get(wrapper.getDataPid())!=null) {
            BlockValidator validator = (BlockValidator) validations.get(wrapper.getDataPid());
            BaseLogState state1 = (BaseLogState) blockStates.get(wrapper.getDataPid());
            String error = validator.validate(state1);
            if (error != null) {
                if (showError) {
                    fragment.showError(error, wrapper.getBlockId());
                    return false;
                } else {
                    state1.resetState();
                }
            }
        }

        return true;
    }

    /**
     * Creates a NumbersMapState for indexed values or a NumbersSetState otherwise, only when the
     * block id has no state; an existing state of any type is returned unchanged.
     */
    private BaseLogState getOrCreateState(int blockId, int dataPid, boolean indexed, int sectionId) {
        if (blockStates.get(blockId) == null) {
            BaseLogState state;
            if (indexed) {
                state = new NumbersMapState(dataPid, blockId, sectionId);
            } else {
                state = new NumbersSetState(dataPid, blockId, sectionId);
            }
            blockStates.put(blockId, state);
            Timber.d("initStateForBlock: created for {blockId: " + blockId + "} {dataPid: " + dataPid + "}");
        }

        return (BaseLogState) blockStates.get(blockId);
    }

    /**
     * Clears every block state of the section along with their summary rows. isParentDeleted is
     * false here, so the fragment also clears the section selection whenever a header is left with
     * no rows.
     */
    private void clearSectionValues(int sectionId) {
        for (int i = 0; i < sections.size(); i++) {
            Section section = (Section) sections.get(i);
            if (section.getId() != sectionId) {
                continue;
            }
            for (int j = 0; j < section.getBlocks().size(); j++) {
                Block block = section.getBlocks().get(j);
                clearState((BaseLogState) blockStates.get(block.getBlockId()));
            }
            break;
        }
        Timber.d("clearSectionValues: sectionId = %d", sectionId);
    }

    /**
     * Block types treated as data blocks when applyDataPoints redirects summary points and picks
     * the summary key.
     */
    private boolean isDataBlockType(int blockType) {
        return blockType == 9
                || blockType == 53
                || blockType == 54
                || blockType == 56
                || blockType == 57
                || blockType == 256
                ;
    }

    /**
     * Clears the values, then removes the summary row of each entry drained from the state; a null
     * state is ignored.
     */
    private void clearState(BaseLogState state) {
        if (state != null) {
            state.clearValues();
            for (ValueChange change : (List<ValueChange>) state.drainEntries()) {
                removeSummary(change, false);
            }
        }
    }

    /**
     * Fills the item placeholder of the added-item phrase with the change's label.
     */
    private void announceItem(RecyclerView rv, ValueChange change) {
        String msg = PhraseBuilder.create(getString(StringRes.ANNOUNCE_ITEM_ADDED))
                .put("item", change.getLabel())
                .build().toString();
        rv.announceForAccessibility(msg);
    }

    /**
     * Always builds a new BloodPressureStateImpl and puts it under the block id, replacing any
     * earlier state. The row reads the enabled flag through a supplier and writes through an
     * indexed string action.
     */
    private TimeEntryModel createDateRow(List input, Block block, Section section) {
        final BloodPressureStateImpl state = new BloodPressureStateImpl(block.getDataPid(), section.getId(), block.getBlockId());
        blockStates.put(block.getBlockId(), state);
        TimeEntryModel model = new TimeEntryModel(input, state, section.getColorCategory(), () -> getEnabledSupplier());
        model.addItem(new IndexedStringAction(section.getId(), block.getBlockId(), callbacks));
        return model;
    }

    private Boolean getEnabledSupplier() {
        return enabled;
    }

    /**
     * A button whose input type is not -1 gets the same action as an input field. Otherwise it
     * gets an int action preset with the item's value, indexed by its second data pid when it has
     * one, and tagged with its primary text when the choice is added to the summary. The
     * exclusive-selection mode is then set on whichever action base type applies. A button with
     * select blocks returns a composite whose list action comes before the value action.
     */
    private EditAction createButtonInteraction(int sectionId, int blockId, ButtonRowItem item) {
        EditAction action;
        boolean indexed = item.hasDataPid2();

        if (item.getInputType() != -1) {
            action = createInputInteraction(sectionId, blockId, item);
        } else {
            if (indexed) {
                action = new IndexedIntAction(sectionId, blockId, callbacks);
                if (item.addToSummary()) {
                    ((IndexedIntAction) action).setIndexedValueWithTag(item.getDataPid2(), item.getDataValue(), item.getPrimaryText());
                } else {
                    ((IndexedIntAction) action).setIndexedValue(item.getDataPid2(), item.getDataValue());
                }
            } else {
                action = new IntValueAction(sectionId, blockId, callbacks);
                ((IntValueAction) action).setMode(item.getExclusiveSelection());
                if (item.addToSummary()) {
                    ((IntValueAction) action).setValueWithTag(item.getDataValue(), item.getPrimaryText());
                } else {
                    ((IntValueAction) action).setValue(item.getDataValue());
                }
            }
        }
        if (action instanceof BaseIndexedAction) {
            ((BaseIndexedAction) action).setMode(item.getExclusiveSelection());
        } else if (action instanceof BaseValueAction) {
            ((BaseValueAction) action).setMode(item.getExclusiveSelection());
        }

        if (item.hasOnSelectBlocks()) {
            ListAction showAction = new ListAction(sectionId, blockId, callbacks, item.getSelectBlocks());
            return new CompositeAction(new EditAction[]{showAction, action});
        }
        return action;
    }

    private Boolean getEnabledSupplierAlt() {
        return enabled;
    }

    /**
     * Builds one toggle group over the given state. For each item in order, it adds the item's
     * action, sets the section colour, caches which blocks the item's value shows, applies a
     * default selection, and registers a section-wide exclusive key for collectStatesFor.
     */
    private ToggleRowGroup createButtonRow(List input, Section section, Block block, BaseLogState state, boolean showDivider) {
        ToggleRowGroup row = new ToggleRowGroup(input, state, showDivider);

        for (Object o : input) {
            ButtonRowItem item = (ButtonRowItem) o;
            int blockId = block.getBlockId();
            EditAction action = createButtonInteraction(section.getId(), blockId, item);
            row.addItem(action);
            item.setColorCategory(section.getColorCategory());
            if (item.hasOnSelectBlocks()) {
                state.putCache(item.getDataPid2(), item.getDataValue(), item.getSelectBlocks());
            }
            if (item.isDefaultSelected()) {
                applyDefaultSelection(state, item);
            }
            String exclusive = item.getExclusiveSelection();
            if ("section".equals(exclusive)) {
                DataPointKey key = new DataPointKey(blockId, block.getDataPid(), item.getDataPid2(), item.getDataValue());
                exclusiveSelections.add(key);
            }
        }
        return row;
    }

    /**
     * Refreshes every row of the block; does nothing when the block has no rows in the list.
     */
    private void notifyBlockChanged(int sectionId, int blockId) {
        AdapterRange range = findRange(sectionId, blockId);
        if (range == null) {
            return;
        }
        adapter.notifyItemRangeChanged(range.startIndex, range.itemCount());
        Timber.d("notifyBlockChanged: start = %s", range.toString());
    }

    /**
     * The state is keyed by the block id but carries the first item's second data pid. The row's
     * action is a SinkAction over this manager rather than over the router.
     */
    private ImageRowModel createImageRow(List input, Block block, int sectionId) {
        StringValueState state = new StringValueState(block.getDataPid(), ((ImageRowItem) input.get(0)).getDataPid2(), sectionId, block.getBlockId());
        blockStates.put(block.getBlockId(), state);
        ImageRowModel model = new ImageRowModel(input, state, (SectionColorCategory) sectionColors.get(sectionId));
        model.addItem(new SinkAction(sectionId, block.getBlockId(), this));
        return model;
    }

    /**
     * Refreshes only the first expandable row group in the block that shows the value: any group
     * backed by a SingleValueState; a group holding a row for the key when the key is not -1; or
     * else a group holding a row with the value, skipped when the value equals -1. The value must
     * be non-null when the key is -1.
     */
    private void notifyValueChanged(int sectionId, int blockId, int key, Object value) {

        ExpandableRowGroup row;
        LogPageRow br;
        AdapterRange range = findRange(sectionId, blockId);
        if (range == null)
            return;

        for(int position = range.startIndex; position <= range.endIndex; position++) {
            br = ((RowItemWrapper) rows.get(position)).getRowItem();
            if (br instanceof ExpandableRowGroup) {
                row = (ExpandableRowGroup) br;
                if (row.getCallback() instanceof SingleValueState) {
                    adapter.notifyItemChanged(position);
                    return;
                } else if (key != -1) {
                    if (row.findRowByPid(key) != -1) {
                        adapter.notifyItemChanged(position);
                        return;
                    }
                } else {
                    if (!value.equals(-1) && row.findRowByValue(value) != -1) {
                        adapter.notifyItemChanged(position);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reuses an existing state for the block. Otherwise an indexed item gets a NumbersMapState, an
     * item added to the summary gets a NumbersSetState built with the extra true flag, and any
     * other item gets a SingleValueState. Types 6 and 12 both arrive here, and the block type is
     * passed on to the row.
     */
    private LogPageRow createInputRow(List input, Block block, Section section) {
        InputRowItem dataItem = (InputRowItem) input.get(0);
        boolean indexed = dataItem.hasDataPid2();
        int blockId = block.getBlockId();
        int sectionId = section.getId();
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state == null) {
            if (indexed) {
                state = new NumbersMapState(block.getDataPid(), block.getBlockId(), sectionId);
            } else {
                if (dataItem.addToSummary()) {
                    state = new NumbersSetState(block.getDataPid(), block.getBlockId(), sectionId, true);
                } else {
                    state = new SingleValueState(block.getDataPid(), block.getBlockId(), sectionId);
                }
            }
            blockStates.put(blockId, state);
        }

        ExpandableRowGroup model = new InputRowModel(block.getBlockType(), input, state, section.getTitle(), section.getColorCategory());
        model.addItem(createInputInteraction(sectionId, block.getBlockId(), dataItem));
        return model;
    }

    /**
     * A key of -1 makes notifyValueChanged match rows by value.
     */
    private void notifySimpleValueChanged(int sectionId, int blockId, Object value) {
        this.notifyValueChanged(sectionId, blockId, -1, value);
    }

    /**
     * Refreshes the whole section span, header and summaries included, for changes that clear
     * other blocks in the section.
     */
    private void notifySectionChanged(int sectionId) {
        AdapterRange range = findSectionRange(sectionId);
        if (range == null) {
            return;
        }
        adapter.notifyItemRangeChanged(range.startIndex, range.itemCount());
        Timber.d("notifySectionChanged: %s", range.toString());
    }

    /**
     * Used for block types 57 and 256; puts a new ValidationRule state under the block id, and the
     * row writes through an indexed double action.
     */
    private TimeInputModel createSliderRow(List input, Block block, Section section) {
        final ValidationRule state = new ValidationRule(block.getDataPid(), section.getId(), block.getBlockId());
        blockStates.put(block.getBlockId(), state);
        TimeInputModel model = new TimeInputModel(input, state, section.getColorCategory(), block.getBlockType(), () -> getEnabledSupplierAlt());
        model.addItem(new IndexedDoubleAction(section.getId(), block.getBlockId(), callbacks));
        return model;
    }

    /**
     * Removes the first summary row whose change equals the given one. If the row above it is a
     * header and no summary row follows, the header goes too and both are reported as one range.
     * Unless isParentDeleted is set, the fragment first clears that section's selection. Example:
     * header at 20 and sole summary at 21, so both go and notifyItemRangeRemoved(20, 2) is sent. A
     * null change or no match does nothing.
     */
    private void removeSummary(ValueChange change, boolean isParentDeleted) {
        if (change == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            Object item = ((RowItemWrapper) rows.get(i)).getRowItem();
            if ((item instanceof SummaryRowModel) && ((SummaryRowModel) item).getValueChange().equals(change)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            rows.remove(position);
            // After the first removal, position points at the row that followed the removed one
            // and position - 1 at the row above it.
            if (((RowItemWrapper) rows.get(position - 1)).getRowItem() instanceof SummaryHeaderRow && (position >= rows.size() || !(((RowItemWrapper) rows.get(position)).getRowItem() instanceof SummaryRowModel))) {
                if (!isParentDeleted) {
                    this.fragment.clearSectionSelection(getSectionIdAt(position - 1));
                }
                rows.remove(position - 1);
                adapter.notifyItemRangeRemoved(position - 1, 2);
            } else {
                adapter.notifyItemRemoved(position);
            }
            adapter.getRecyclerView().announceForAccessibility(PhraseBuilder.create(getString(StringRes.ANNOUNCE_ITEM_REMOVED))
                    .put("item", change.getLabel())
                    .build().toString());
        }
    }

    /**
     * Builds a fixed three-option question with two follow-up groups, all backed by one
     * PeriodState. Only the title row and the three options are returned. Each follow-up group is
     * stored in conditionalBlocks under the synthetic id Integer.MAX_VALUE or 2147483645
     * (MAX_VALUE - 2), and is linked to option 1 or option 2 through those options' select blocks
     * and the state's cache.
     */
    private List createSectionExclusiveRows(Section section, Block block, List rows) {
        final BaseLogState state = new PeriodState(block.getDataPid(), block.getBlockId(), section.getId());
        final List result = new ArrayList<>();
        int childBlockId = Integer.MAX_VALUE;
        int childBlockId2 = 2147483645;

        result.add(new RowItemWrapper(section.getId(), block.getBlockId(), new PrimaryTextRow(getString(StringRes.EXCLUSIVE_TITLE))));
        List rowItems = new ArrayList();
        rowItems.add(ButtonRowItem.createSectionExclusive(getString(StringRes.EXCLUSIVE_OPTION_0), 0, getString(StringRes.EXCLUSIVE_OPTION_0_SUMMARY)));
        rowItems.add(ButtonRowItem.createSectionExclusive(getString(StringRes.EXCLUSIVE_OPTION_1), 1, getString(StringRes.EXCLUSIVE_OPTION_1_SUMMARY)).setSelectBlocks(Collections.singletonList(childBlockId)));
        rowItems.add(ButtonRowItem.createSectionExclusive(getString(StringRes.EXCLUSIVE_OPTION_2), 2, getString(StringRes.EXCLUSIVE_OPTION_2_SUMMARY)).setSelectBlocks(Collections.singletonList(childBlockId2)));
        ToggleRowGroup rowGroup = createButtonRow(rowItems, section, block, state, true);
        result.add(new RowItemWrapper(section.getId(), block.getBlockId(), rowGroup));

        List leftVentricule = new ArrayList();
        leftVentricule.add(new RowItemWrapper(section.getId(), Integer.MAX_VALUE, new PrimaryTextRow(getString(StringRes.FIRST_FOLLOW_UP_TITLE))));
        List leftVentriculeOptions = new ArrayList();
        int leftVentriculeDpid = ((ButtonRowItem) rowItems.get(1)).getDataValue();
        // Follow-up values OR a flag into the parent option's value: if that value is 1, the three
        // choices carry 1|16 = 17, 1|32 = 33 and 1|48 = 49.
        leftVentriculeOptions.add(ButtonRowItem.createSectionExclusive(getString(StringRes.FIRST_FOLLOW_UP_OPTION_1), leftVentriculeDpid | 16, getString(StringRes.FIRST_FOLLOW_UP_OPTION_1_SUMMARY)));
        leftVentriculeOptions.add(ButtonRowItem.createSectionExclusive(getString(StringRes.FIRST_FOLLOW_UP_OPTION_2), leftVentriculeDpid | 32, getString(StringRes.FIRST_FOLLOW_UP_OPTION_2_SUMMARY)));
        leftVentriculeOptions.add(ButtonRowItem.createSectionExclusive(getString(StringRes.FIRST_FOLLOW_UP_OPTION_3), leftVentriculeDpid | 48, getString(StringRes.FIRST_FOLLOW_UP_OPTION_3_SUMMARY)));
        ToggleRowGroup leftVentriculeRowGroup = createButtonRow(leftVentriculeOptions, section, block, state, true);
        leftVentricule.add(new RowItemWrapper(section.getId(), Integer.MAX_VALUE, leftVentriculeRowGroup));
        conditionalBlocks.put(Integer.MAX_VALUE, leftVentricule);
        // Caches the link from the option's value to the follow-up's synthetic id, as
        // createButtonRow does for items with select blocks, here under key -1.
        state.putCache(-1, leftVentriculeDpid, Collections.singletonList(Integer.MAX_VALUE));

        List operationTime = new ArrayList();
        operationTime.add(new RowItemWrapper(section.getId(), 2147483645, new PrimaryTextRow(getString(StringRes.SECOND_FOLLOW_UP_TITLE))));
        List operationTimeOptions = new ArrayList();
        int operationTimeDpid = ((ButtonRowItem) rowItems.get(2)).getDataValue();
        // These follow-ups pass null as summary text; if the parent value is 2, the choices carry
        // 2|16 = 18 and 2|32 = 34.
        operationTimeOptions.add(ButtonRowItem.createSectionExclusive(getString(StringRes.SECOND_FOLLOW_UP_OPTION_1), operationTimeDpid | 16, null));
        operationTimeOptions.add(ButtonRowItem.createSectionExclusive(getString(StringRes.SECOND_FOLLOW_UP_OPTION_2), operationTimeDpid | 32, null));
        ToggleRowGroup operationTimeRowGroup = createButtonRow(operationTimeOptions, section, block, state, true);
        operationTime.add(new RowItemWrapper(section.getId(), 2147483645, operationTimeRowGroup));
        conditionalBlocks.put(2147483645, operationTime);

        state.putCache(-1, operationTimeDpid, Collections.singletonList(2147483645));
        // The same state goes under all three ids, so lookups by a follow-up id, as in
        // insertBlockRows and applyDataPoints, reach the state the main options write to.
        blockStates.put(block.getBlockId(), state);
        blockStates.put(Integer.MAX_VALUE, state);
        blockStates.put(2147483645, state);

        return result;
    }

    /**
     * Creates no state; the block id goes into searchBlockIds so that data points for it are still
     * accepted later.
     */
    private SearchRowModel createSearchRow(List input, Block block, int sectionId) {
        SearchMetaData data = new SearchMetaData(sectionId, block.getBlockId(), block.getDataPid(), ((SearchRowItem) input.get(0)).addToSummary());
        SearchRowModel model = new SearchRowModel(input, new SearchAction(data, callbacks), (SectionColorCategory) sectionColors.get(sectionId));
        searchBlockIds.add(block.getBlockId());
        return model;
    }

    /**
     * Also records the section's colour category under its id, which later search, image and
     * summary rows read.
     */
    private SectionHeaderRow createSectionHeaderRow(Section section, boolean showLeftMargin) {
        List header = Collections.singletonList(new SectionRowItem(section.getId(), section.getTitle(), section.getIcon(), section.getColorCategory(), section.getModal(), section.getAdUnit(), showLeftMargin));
        sectionColors.append(section.getId(), section.getColorCategory());
        return new SectionHeaderRow(header);
    }

    /**
     * An indexed change gets an action carrying both its key and its value; otherwise the action
     * carries only the value.
     */
    private EditAction createSummaryInteraction(int sectionId, int blockId, ValueChange change) {
        if (change.isIndexed()) {
            return new IndexedValueAction(sectionId, blockId, change.getKey(), change.getValue(), callbacks);
        }
        return new ValueAction(sectionId, blockId, change.getValue(), callbacks);
    }

    /**
     * Always replaces the block's state with a new SingleValueState; the TextAreaAction carries
     * the section, block and data pid, which are the fields handleTextResult reads from the
     * returned metadata.
     */
    private LogPageRow createTextAreaRow(List input, Block block, Section section) {
        SingleValueState state = new SingleValueState(block.getDataPid(), block.getBlockId(), section.getId());
        blockStates.put(block.getBlockId(), state);
        ExpandableRowGroup model = new TextAreaRowModel(input, state, section.getTitle(), section.getColorCategory());
        final TextAreaMetaData data = new TextAreaMetaData(section.getId(), block.getBlockId(), block.getDataPid());
        model.addItem(new TextAreaAction(data, callbacks));
        return model;
    }

    /**
     * The title is the primary text of the first item in the first type-1 block of the section
     * whose first inner list has a non-null first item; otherwise a default string is used. A
     * value stored in the preferences under the section id seeds the row once, and is then set
     * back to -1 so later builds skip it.
     */
    private TimePeriodRowModel createStatusRow(List input, Block block, Section section) {
        final TimePeriodState state = new TimePeriodState(block.getDataPid(), block.getBlockId(), section.getId());

        blockStates.put(block.getBlockId(), state);

        String title = fragment.getString(StringRes.STATUS_TITLE_DEFAULT);
        for (Block b : section.getBlocks()) {
            if (b.getBlockType()==1) {
                if (b.getBlockRows().get(0)!=null && ((List) b.getBlockRows().get(0)).get(0)!=null) {
                    title = ((RowItem) ((List) b.getBlockRows().get(0)).get(0)).getPrimaryText();
                    break;
                }
            }
        }

        TimePeriodRowModel model = new TimePeriodRowModel(input, state, title, section.getColorCategory());
        final AppPreferences prefs = BaseApplication.getInstance().getSettings();
        int storedValue = prefs.getIntByIndex(section.getId());
        if (storedValue != -1) {
            model.setInitialValue(storedValue);
            prefs.setIntByIndex(section.getId(), -1);
        }

        model.addItem(new IndexedIntAction(section.getId(), block.getBlockId(), callbacks));
        return model;
    }

    /**
     * Strips from rows every summary row, the header just before each one, and every conditional
     * block row, so that applyDataPoints and insertPendingBlocks can rebuild them from the stored
     * points.
     */
    private void removeStaleSummaries() {
        // reset every block state
        for (int i = 0, size = blockStates.size(); i < size; i++) {
            ((BaseLogState) blockStates.get(blockStates.keyAt(i))).resetState();
        }

        Set stubRows = new HashSet<>();

        for (int i = 0, size = conditionalBlocks.size(); i < size; i++) {
            stubRows.addAll((List) conditionalBlocks.get(conditionalBlocks.keyAt(i)));
        }

        for (int i = 0; i < this.rows.size(); i++) {
            RowItemWrapper wrapper = (RowItemWrapper) this.rows.get(i);
            if (wrapper.getRowItem() instanceof SummaryRowModel) {
                if (i > 0 && ((RowItemWrapper) rows.get(i - 1)).getRowItem() instanceof SummaryHeaderRow) {
                    stubRows.add(rows.get(i - 1));
                }
                stubRows.add(wrapper);
            }
        }

        rows.removeAll(stubRows);
    }

    /**
     * Row-action entry point that inserts conditional rows with adapter notifications.
     */
    void insertBlocks(int sectionId, int blockId, List dataPids) {
        insertBlockRows(sectionId, blockId, dataPids, true);
    }

    /**
     * Calls reset2 on every row item; does nothing before setSections has built rows.
     */
    public void releaseRows() {
        if (rows!=null) {
            for (Object row : rows) {
                ((RowItemWrapper) row).getRowItem().reset2();
            }
        }
    }

    public void showPanelFragment() {
        fragment.showPanel();
    }

    void openTextArea(TextAreaMetaData meta) {
        fragment.showTextArea(meta);
    }

    public void attachAdapter(RecyclerView rv) {
        rv.setAdapter(adapter);
    }

    /**
     * Remembers the block's string state for applyEditText or openImage, and has the fragment show
     * a clear button when the state already holds a value or a done button otherwise. The block's
     * state must be a StringValueState; an unknown block changes nothing.
     */
    public void selectBlock(int blockId) {
        StringValueState state = (StringValueState) blockStates.get(blockId);
        if (state != null) {
            pendingState = state;
            if (state.hasValue()) {
                fragment.showClearButton();
            } else {
                fragment.showDoneButton();
            }
        }
    }

    /**
     * Empty text clears the pending state's values, and any other text becomes its edited value.
     * The block's rows are then refreshed and focus moves to its first row. Needs a prior
     * selectBlock.
     */
    public void applyEditText(String text) {
        if (TextUtils.isEmpty(text)) {
            pendingState.clearValues();
        } else {
            pendingState.setEditedValue(text);
        }
        AdapterRange range = findRange(pendingState.getSectionId(), pendingState.getBlockId());
        if (range == null) {
            return;
        }
        adapter.notifyItemRangeChanged(range.startIndex, range.itemCount());
        adapter.focusPosition(range.startIndex);
        pendingState = null;
    }

    /**
     * An edited value is read as a local file path and a stored value as a URI string, and the
     * edited one wins. With neither, nothing opens, but pendingState is still cleared.
     */
    public void openImage() {
        Uri uri = null;
        if (!TextUtils.isEmpty(pendingState.getEditedValue())) {
            uri = Uri.fromFile(new File(pendingState.getEditedValue()));
        } else if (!TextUtils.isEmpty(pendingState.getStoredValue())) {
            uri = Uri.parse(pendingState.getStoredValue());
        }
        if (uri != null) {
            OviaImageViewActivity.launch(fragment.getActivity(), uri);
        }
        pendingState = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void openSearch(SearchMetaData meta) {
        Bundle arguments = SearchLogDataFragment.newInstance(meta);
        Intent i = BaseFragmentHolderActivity.createIntentWithArguments(fragment.getActivity().getApplicationContext(), "SearchLogDataFragment", arguments);
        fragment.openSearchIntent(i);
    }

    /**
     * Removes sections without blocks from the given list itself, then rebuilds all rows and hands
     * them to the adapter. A null or empty list skips the filter, and buildRows then needs a
     * non-null list.
     */
    public void setSections(List<Section> list) {
        if (list != null && !list.isEmpty()) {
            Set invalidSections = new HashSet();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Section section = (Section) it.next();
                if (!section.hasBlocks()) {
                    invalidSections.add(section);
                }
            }
            if (!invalidSections.isEmpty()) {
                list.removeAll(invalidSections);
            }
        }
        sections = list;
        rows = buildRows();
        adapter.setItems(rows);
    }

    /**
     * Order matters: first stale summaries and conditional rows are stripped and states reset;
     * then stored points are bound and summaries re-added without notifications; then conditional
     * rows the states ask for are put back; one full refresh covers it all.
     */
    public void setDataPoints(List dataPoints) {
        removeStaleSummaries();
        applyDataPoints(dataPoints);
        insertPendingBlocks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the block's values with one value. The state is cleared, together with its summary
     * rows, before the value is added. Then the block refreshes and conditional blocks the state
     * marks for removal are taken out. Only data-point states are handled.
     */
    void setValueForBlock(int sectionId, int blockId, int dataPid2, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof DataPointState) {
            DataPointState dataPointState = (DataPointState)state;
            clearState(dataPointState);
            dataPointState.addValue(dataPid2, value);
            Timber.d("setValueForBlock: blocId = " + sectionId + "_" + blockId + " [key = " + dataPid2 + ";  value = " + value + "]", new Object[0]);
            Timber.d("State: %s", new Object[]{state.toString()});
            notifyBlockChanged(sectionId, blockId);
            refreshDependentBlocks(blockId);
        }
    }

    /**
     * Same as setValueForBlock, but for numbers-set states holding plain values.
     */
    void setSimpleValueForBlock(int sectionId, int blockId, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof NumbersSetState) {
            NumbersSetState numbersSetState = (NumbersSetState)state;
            clearState(numbersSetState);
            numbersSetState.addValue(value);
            Timber.d("setValueForBlock: blockId = " + sectionId + "_" + blockId + ";  value = " + value, new Object[0]);
            Timber.d("State: %s", new Object[]{state.toString()});
            notifyBlockChanged(sectionId, blockId);
            refreshDependentBlocks(blockId);
        }
    }

    /**
     * Like setValueForBlock, but clears every block in the section first, so the new value is the
     * only one left in the section, and refreshes the whole section span.
     */
    void setValueForSection(int sectionId, int blockId, int dataPid2, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof DataPointState) {
            DataPointState dataPointState = (DataPointState)state;
            clearSectionValues(sectionId);
            dataPointState.addValue(dataPid2, value);
            Timber.d("setValueForSection: sectionId = " + sectionId + " [key = " + dataPid2 + ";  value = " + value + "]", new Object[0]);
            Timber.d("State: %s", new Object[]{state.toString()});
            notifySectionChanged(sectionId);
            refreshDependentBlocks(blockId);
        }
    }

    /**
     * Returns the changed string states that hold a non-empty edited value, each once.
     */
    public List getPendingTextStates() {
        Set pendingText = null;
        for (int i = 0, size = blockStates.size(); i < size; i++) {
            int dataPid = blockStates.keyAt(i);
            BaseLogState state = (BaseLogState) blockStates.get(dataPid);
            if (state.hasChanges() && (state instanceof StringValueState)) {
                if (pendingText == null) {
                    pendingText = new HashSet<>();
                }
                StringValueState stringState = (StringValueState)state;
                if (!TextUtils.isEmpty(stringState.getEditedValue())) {
                    pendingText.add(stringState);
                }
            }
        }
        if (pendingText != null) {
            return new ArrayList<>(pendingText);
        }
        return Collections.emptyList();
    }

    /**
     * Section-wide version of setSimpleValueForBlock for numbers-set states.
     */
    void setSimpleValueForSection(int sectionId, int blockId, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof NumbersSetState) {
            NumbersSetState numbersSetState = (NumbersSetState)state;
            clearSectionValues(sectionId);
            numbersSetState.addValue(value);
            Timber.d("setValueForSection: sectionId = " + sectionId + "; value = " + value, new Object[0]);
            Timber.d("State: %s", new Object[]{state.toString()});
            notifySectionChanged(sectionId);
            refreshDependentBlocks(blockId);
        }
    }

    /**
     * Checks rows top to bottom and stops at the first failure. validateRow can commit pending
     * time entries through their actions as it goes, so rows before a failure may already have
     * been stored. With ui false, a failed requirement resets its state instead of failing.
     */
    public boolean validateAll(boolean ui) {
        if (rows!=null) {
            for (Object row : rows) {
                if (validateRow((RowItemWrapper)row)) {
                   if (validateRowForNavigation((RowItemWrapper)row, ui)) {
                       continue;
                   }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first section with a block of the given data pid; a pid of 97 also matches a
     * block whose data pid is 10. Returns -1 when nothing matches.
     */
    public int findSectionIdByDataPid(int pid) {
        for(Section section : (List<Section>)sections) {
            for (Block b : section.getBlocks()) {
                if (b.getDataPid() == pid) return section.getId();
                else if (pid == 97 && b.getDataPid() == 10) return section.getId();
            }
        }
        return -1;
    }

    /**
     * Runs the commit-or-error step for the three time row kinds, and every other row passes. A
     * row that passes may have written its entry into its state and been reset.
     */
    protected boolean validateRow(RowItemWrapper wrapper) {
        if (wrapper.getRowItem() instanceof TimePeriodRowModel) {
            TimePeriodRowModel timeRow = (TimePeriodRowModel) wrapper.getRowItem();
            int dpid = timeRow.getStartTime();

            // A full entry fails when the state's containsTime check is true for this start and
            // duration; otherwise it is stored as start time to duration. A partial entry fails
            // only when no duration is entered and the duration is not out of range.
            if (timeRow.hasStartTime()) {
                if (((TimePeriodState) timeRow.getCallback()).containsTime(dpid, timeRow.getDuration())) {
                    fragment.showErrorRes(StringRes.STATUS_TIME_CONFLICT_ERROR, wrapper.getBlockId());
                    return false;
                } else {
                    BaseIndexedAction action = (IndexedIntAction) timeRow.getAction(0);
                    action.setIndexedValue(dpid, timeRow.getDuration());
                    action.execute();
                    timeRow.reset();
                }
            } else if (timeRow.isPartiallyFilled()) {
                if (!timeRow.isDurationEntered() && !timeRow.isDurationOutOfRange()) {
                    fragment.showError(timeRow.getErrorMessage(), wrapper.getBlockId());
                    return false;
                }
            }

        } else if (wrapper.getRowItem() instanceof TimeEntryModel) {
            TimeEntryModel timeRow = (TimeEntryModel) wrapper.getRowItem();
            // Runs only while the row is not complete. An existing entry at the same minute of the
            // day is a conflict; otherwise an invalid row fails, and a valid one is stored under
            // its minute of day as the text of a TimeValue built from the hour and minute fields.
            if (!timeRow.isComplete()) {
                if (timeRow.getTime()!=null
                        && ((BloodPressureStateImpl) timeRow.getCallback())
                        .hasEntryAt(timeRow.getTime()
                                .get(ChronoField.MINUTE_OF_DAY))) {
                    fragment.showErrorRes(StringRes.TIME_CONFLICT_ERROR, wrapper.getBlockId());
                    return false;
                } else if (!timeRow.isValid()) {
                    fragment.showErrorRes(StringRes.TIME_INVALID_ERROR, wrapper.getBlockId());
                    return false;
                } else {
                    BaseIndexedAction action = (IndexedStringAction) timeRow.getAction(0);
                    BloodPressureStateImpl.TimeValue value = new BloodPressureStateImpl.TimeValue(Integer.parseInt(timeRow.getHour()), Integer.parseInt(timeRow.getMinute()));
                    action.setIndexedValue(timeRow.getTime().get(ChronoField.MINUTE_OF_DAY), value.toString());
                    action.execute();
                    timeRow.reset();
                }
            }

        } else if (wrapper.getRowItem() instanceof TimeInputModel) {
            TimeInputModel timeRow = (TimeInputModel) wrapper.getRowItem();
            // The key is the minute of the day, so 14:05 gives 14 * 60 + 5 = 845; a null value is
            // stored as 0.0.
            int dpid = timeRow.getTime().get(ChronoField.MINUTE_OF_DAY);

            if (timeRow.isValid()) {
                if (((ValidationRule) timeRow.getCallback()).hasEntryAt(dpid)) {
                    fragment.showErrorRes(StringRes.TIME_CONFLICT_ERROR, wrapper.getBlockId());
                    return false;
                } else {
                    BaseIndexedAction action = (IndexedDoubleAction) timeRow.getAction(0);
                    action.setIndexedValue(dpid, (double) (timeRow.getValue() == null ? 0.0F : timeRow.getValue().floatValue()));
                    action.execute();
                    timeRow.reset();
                }
            }
        }

        return true;
    }

    /**
     * Position of the section's header row, or 0 when no header matches, so a scroll then goes to
     * the top.
     */
    public int findRowIndexForSection(int sectionId) {
        for(int i=0; i<rows.size(); i++) {
            if(((RowItemWrapper) rows.get(i)).getRowItem() instanceof SectionHeaderRow
                    && ((RowItemWrapper)rows.get(i)).getBlockId() == sectionId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * One tab per section, in order, with the theme icon colour and the section's own icon colour;
     * empty before any rows exist.
     */
    public List buildSectionTabs(Context context) {
        if (rows == null || rows.isEmpty()) {
            return Collections.emptyList();
        }

        List result = new ArrayList();
        for (Section section: (List<Section>) sections) {
            result.add(new SectionTabItem(section.getId(), section.getIcon(),
                    ColorUtils.resolveColor(context, ThemeAttrs.ICON_COLOR),
                    ColorUtils.resolveColor(context, section.getColorCategory().getIconColorAttr()),
                    section.getTitle()));
        }
        return result;
    }

    public LogPageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Collects the values of every changed state for saving. The save time takes year, month and
     * day from the given calendar and keeps the current time of day. Returns null when nothing
     * changed or the changed states give no values.
     */
    public LogPageDataUpdate getChangedUserData(Calendar calendar) {
        List changedStates = getChangedStates();
        if (changedStates.isEmpty()) {
            Timber.d("getChangedUserData: has no changes");
            return null;
        }
        Timber.d("getChangedUserData: changes detected. Changed  - " + changedStates.size() + " states");
        Calendar saveTime = Calendar.getInstance();
        saveTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        List updates = new ArrayList<>();
        for (int i = 0, size = changedStates.size(); i < size; i++) {
            updates.addAll(((BaseLogState) changedStates.get(i)).getValues(saveTime));
        }

        if (!updates.isEmpty()) {
            return new LogPageDataUpdate(updates);
        }
        return null;
    }

    /**
     * Counterpart of getChangedUserData that collects each changed state's default values instead,
     * with the same save-time rule and null returns.
     */
    public Updatable getDeletedUserData(Calendar calendar) {
        List changedStates = getChangedStates();
        if (changedStates.isEmpty()) {
            Timber.d("getDeletedUserData: has no changes");
            return null;
        }
        Timber.d("getDeletedUserData: changes detected. Changed  - " + changedStates.size() + " states");
        List deletes = new ArrayList<>();
        Calendar saveTime = Calendar.getInstance();
        saveTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        for (int index = 0, size = changedStates.size(); index < size; index++) {
            deletes.addAll(((BaseLogState) changedStates.get(index)).getDefaultValues(saveTime));
        }

        if (!deletes.isEmpty()) {
            return new LogPageDataUpdate(deletes);
        }
        return null;
    }

    /**
     * Reads the section id from the wrapper's getBlockId; -1 for a negative index.
     */
    public int getSectionIdAt(int index) {
        if (index < 0) {
            return -1;
        }
        return ((RowItemWrapper) rows.get(index)).getBlockId();
    }

    /**
     * Collects the section ids, not the block ids, of states with changes; each section appears
     * once.
     */
    public HashSet getActiveBlockIds() {
        HashSet ids = new HashSet();
        for (int i = 0, size = blockStates.size(); i < size; i++) {
            int key = blockStates.keyAt(i);
            if (((BaseLogState) blockStates.get(key)).hasChanges()) {
                ids.add(((BaseLogState) blockStates.get(key)).getSectionId());
            }
        }
        return ids;
    }

    /**
     * -1 is Activity.RESULT_OK. Request code 1 brings search metadata under "searched_data" and
     * code 3 brings text metadata under "text_data"; other codes and results are ignored.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (reqCode) {
                case 1:
                    handleSearchResult((SearchMetaData) data.getParcelableExtra("searched_data"));
                    return;
                case 3:
                    handleTextResult((TextAreaMetaData) data.getParcelableExtra("text_data"));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Summary insert with notifications, scrolling and announcement, for use by row actions.
     */
    void addSummaryWithNotify(int sectionId, int blockId, ValueChange change) {
        addSummary(sectionId, blockId, change, true);
    }

    /**
     * Adds a keyed value according to the kind of state. A data-point state refreshes the matching
     * row only when the value is new. A string state takes the value as edited text. A time-period
     * state takes an Integer and refreshes no row. Returns whether the state changed; any other
     * kind returns false.
     */
    public boolean addValue(int sectionId, int blockId, int key, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof DataPointState) {
            DataPointState dataPointState = (DataPointState) state;
            boolean added = dataPointState.addValue(key, value);
            if (added) {
                Timber.d("addValue: blockId = " + sectionId + "_" + blockId + "; [key = " + key + "; value = " + value + "]", new Object[0]);
                Timber.d("State: %s", new Object[]{state.toString()});
                this.notifyValueChanged(sectionId, blockId, key, value);
            }
            return added;
        } else if (state instanceof StringValueState) {
            return ((StringValueState) state).setEditedValue((String) value);
        } else {
            if (state instanceof TimePeriodState) {
                Integer d = (Integer)value;
                boolean added = ((TimePeriodState)state).addValue(key, d);
                Timber.d("addValue: blockId = " + sectionId + "_" + blockId + "; [key = " + key + "; value = " + value + "]", new Object[0]);
                Timber.d("State: %s", new Object[]{state.toString()});
                return added;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any row item reports itself expandable; block states are not
     * consulted.
     */
    public boolean hasChanges() {
        if (rows != null) {
            for (Object row : rows) {
                if (((RowItemWrapper) row).getRowItem().isExpandable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For numbers-set and single-value states, adds or sets the value and refreshes the row
     * showing it when the state changed; returns false for any other kind of state.
     */
    boolean addSimpleValue(int sectionId, int blockId, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof NumbersSetState) {
            NumbersSetState numbersSetState = (NumbersSetState) state;
            boolean added = numbersSetState.addValue(value);
            if (added) {
                Timber.d("addValue: blockId = " + sectionId + "_" + blockId + "; value = " + value, new Object[0]);
                Timber.d("State: %s", new Object[]{state.toString()});
                notifySimpleValueChanged(sectionId, blockId, value);
            }
            return added;
        } else if (state instanceof SingleValueState) {
            SingleValueState valueState = (SingleValueState) state;
            boolean added = valueState.setValue(value);
            if (added) {
                Timber.d("addValue: blockId = " + sectionId + "_" + blockId + "; value = " + value, new Object[0]);
                Timber.d("State: %s", new Object[]{state.toString()});
                notifySimpleValueChanged(sectionId, blockId, value);
            }
            return added;
        }
        return false;
    }

    /**
     * For each listed conditional block that is shown, finds its position by its first row and
     * removes its rows. One removal notice then starts at the smallest such position and covers
     * the total count, which matches the adapter only when the removed rows form one contiguous
     * run.
     */
    void removeConditionalBlocks(List dependentPids) {
        if (dependentPids.isEmpty()) {
            return;
        }
        int startIndex = Integer.MAX_VALUE;
        int count = 0;
        for(int dpid : (List<Integer>)dependentPids) {
            List subRows = (List) conditionalBlocks.get(dpid);
            int index = rows.indexOf(subRows.get(0));
            if (index<0) {
                continue;
            }
            if (startIndex > index) {
                startIndex = index;
            }
            if (rows.removeAll(subRows)) {
                count+=subRows.size();
            }
        }
        if (count!=0) {
            adapter.notifyItemRangeRemoved(startIndex, count);
        }
    }

    /**
     * Removes the values of every section-exclusive button in the section, and of block-exclusive
     * buttons in the block whose id equals exclude, with isParentDeleted false. Buttons with a
     * second data pid go through removeValue, and the rest go through removeSimpleValue.
     */
    void clearExclusiveSelections(int sectionId, int exclude) {
        Section section = findSection(sectionId);
        for (Block b : section.getBlocks()) {
            for (Object rowItems : b.getBlockRows()) {
                for (Object item : (List) rowItems) {
                    if (item instanceof ButtonRowItem) {
                        ButtonRowItem buttonItem = (ButtonRowItem) item;
                        if (("section".equals(buttonItem.getExclusiveSelection())
                                || (b.getBlockId() == exclude && "block".equals(buttonItem.getExclusiveSelection())))) {
                            if (buttonItem.hasDataPid2()) {
                                removeValue(sectionId, b.getBlockId(), buttonItem.getDataPid2(), buttonItem.getDataValue(), false);
                            } else {
                                removeSimpleValue(sectionId, b.getBlockId(), buttonItem.getDataValue(), false);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Always builds a new NumbersMapState for the block; the action is preset with the first
     * item's second data pid and the value -1.
     */
    protected MeterRow createMeterRow(List input, Block block, Section section) {
        final NumbersMapState state = new NumbersMapState(block.getDataPid(), block.getBlockId(), section.getId());
        blockStates.put(block.getBlockId(), state);
        MeterRow model = new MeterRow(input, state, section.getColorCategory());
        BaseIndexedAction action = new IndexedIntAction(section.getId(), block.getBlockId(), callbacks);
        action.setIndexedValue(((MeterRowItem)input.get(0)).getDataPid2(), -1);
        model.addItem(action);
        return model;
    }

    /**
     * Removes one keyed value from a data-point or time-period state and deletes the matching
     * summary row, returning early when the value was absent. A data-point removal also refreshes
     * the row showing it. If the state has a header listener and the section still ends in a
     * summary row, the nearest header above is refreshed.
     */
    void removeValue(int sectionId, int blockId, int key, Object value, boolean disconnect) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof DataPointState) {
            DataPointState dataPointState = (DataPointState) state;
            if (!dataPointState.removeValue(key, value)) {
                return;
            }
            Timber.d("removeValue: blockId = " + sectionId + "_" + blockId + "[key = " + key + "; value = " + value + "]", new Object[0]);
            Timber.d("State: %s", new Object[]{state.toString()});
            notifyValueChanged(sectionId, blockId, key, value);
            removeSummary(dataPointState.takeEntry(key, value), disconnect);
        } else if (state instanceof TimePeriodState) {
            TimePeriodState timeState = (TimePeriodState) state;
            Integer intValue = (Integer) value;
            if (!timeState.removeValue(key, intValue)) {
                return;
            }
            removeSummary(timeState.takeMatchingEntry(key, intValue), disconnect);
        }
        if (state.hasListener()) {
            AdapterRange range = findSectionRange(sectionId);
            if (range == null || !(((RowItemWrapper) rows.get(range.endIndex)).getRowItem() instanceof SummaryRowModel)) {
                return;
            }
            for (int i = range.endIndex; i >= range.startIndex; i--) {
                if (((RowItemWrapper) rows.get(i)).getRowItem() instanceof SummaryHeaderRow) {
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }
 /**
  * Maps a block type to its row builder. Types 57 and 256 both build slider rows, and any other
  * type returns null, which buildBlockRows skips. Type 5 rows share one state per block through
  * getOrCreateButtonState.
  */
 protected LogPageRow createRow(List input, Block block, Section section, boolean isLast) {
        LogPageRow row;
        switch (block.getBlockType()) {
            case 1:
                row = new PrimaryTextRow(input);
                break;
            case 2:
                row = new InfoRowModel(input);
                break;
            case 3:
                row = createSearchRow(input, block, section.getId());
                break;
            case 5:
                row = createButtonRow(input, section, block, getOrCreateButtonState(block.getBlockId(), block.getDataPid(), section.getId(), (ButtonRowItem) input.get(0)), isLast);
                break;
            case 6:
            case 12:
                row = createInputRow(input, block, section);
                break;
            case 7:
                row = createTextAreaRow(input, block, section);
                break;
            case 8:
                row = createImageRow(input, block, section.getId());
                break;
            case 9:
                row = createStatusRow(input, block, section);
                break;
            case 10:
                row = createMeterRow(input, block, section);
                break;
            case 56:
                row = createDateRow(input, block, section);
                break;
            case 57:
                row = createSliderRow(input, block, section);
                break;
            case 256:
                row = createSliderRow(input, block, section);
                break;
            default:
                row = null;
                break;
        }
        return row;
    }
    /**
     * States with data pid 10 are left unchanged here. A numbers-set state that holds the value
     * drops it, refreshes its row and removes its summary row. A string state is cleared, and any
     * other state is left alone.
     */
    void removeSimpleValue(int sectionId, int blockId, Object value, boolean disconnect) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state.getDataPid() == 10) {
            return;
        }
        if (state instanceof NumbersSetState) {
            NumbersSetState numbersSetState = (NumbersSetState) state;
            if (numbersSetState.containsValue(value)) {
                numbersSetState.removeValue(value);
                Timber.d("removeValue: blockId = " + sectionId + "_" + blockId + "; value = " + value, new Object[0]);
                Timber.d("State: %s", new Object[]{state.toString()});
                notifySimpleValueChanged(sectionId, blockId, value);
                removeSummary(numbersSetState.takeMatchingEntry(value), disconnect);
                return;
            }
            return;
        } else if (state instanceof StringValueState) {
            state.clearValues();
        }
    }

    /**
     * When the keyed value was present in a data-point state, also clears the rest of the state
     * with its summaries, refreshes the block and removes dependent conditional rows.
     */
    void clearValue(int sectionId, int blockId, int key, Object value, boolean disconnect) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if ((state instanceof DataPointState) && ((DataPointState) state).removeValue(key, value)) {
            clearState(state);
            notifyBlockChanged(sectionId, blockId);
            refreshDependentBlocks(blockId);
        }
    }

    /**
     * Uses the same data pid 10 guard as removeSimpleValue. When the value is present, it and its
     * summary row go first; then the whole state is cleared with any remaining summaries and the
     * block refreshes.
     */
    void removeIntValue(int sectionId, int blockId, Integer value, boolean disconnect) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state.getDataPid() == 10) {
            return;
        }
        if (state instanceof NumbersSetState) {
            NumbersSetState numbersSetState = (NumbersSetState) state;
            if (numbersSetState.containsValue(value)) {
                numbersSetState.removeValue(value);
                removeSummary(numbersSetState.takeMatchingEntry(value), disconnect);
                clearState(numbersSetState);
                notifyBlockChanged(sectionId, blockId);
                refreshDependentBlocks(blockId);
            }
        }
    }

    /**
     * Section-wide version of clearValue: clears every block in the section and refreshes the
     * whole section span.
     */
    void clearSectionValue(int sectionId, int blockId, int key, Object value, boolean disconnect) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if ((state instanceof DataPointState) && ((DataPointState) state).removeValue(key, value)) {
            clearSectionValues(sectionId);
            notifySectionChanged(sectionId);
            refreshDependentBlocks(blockId);
        }
    }


   /**
    * A PeriodState that holds the value is reset as a whole, after the fragment clears the
    * section's selection. A numbers-set state drops the value and its summary row, and then every
    * block in the section is cleared.
    */
   void removeIntSectionValue(int sectionId, int blockId, Integer value, boolean disconnect) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof PeriodState) {
            PeriodState periodState = (PeriodState) state;
            if (periodState.containsValue(value)) {
                this.fragment.clearSectionSelection(sectionId);
                periodState.reset();
                Timber.d("removeValue: blockId = " + sectionId + "_" + blockId + "; value = " + value, new Object[0]);
                Timber.d("State: %s", new Object[]{state.toString()});
                notifySectionChanged(sectionId);
                refreshDependentBlocks(blockId);
                return;
            }
            return;
        } else if (state instanceof NumbersSetState) {
            NumbersSetState numbersSetState = (NumbersSetState) state;
            if (numbersSetState.containsValue(value)) {
                numbersSetState.removeValue(value);
                removeSummary(numbersSetState.takeMatchingEntry(value), disconnect);
                clearSectionValues(sectionId);
                notifySectionChanged(sectionId);
                refreshDependentBlocks(blockId);
            }
        }
    }

    /**
     * Inclusive start and end positions in rows; itemCount for a span from 3 to 5 is 5 - 3 + 1 =
     * 3.
     */
    private static class AdapterRange {
        int endIndex;
        int startIndex;

        AdapterRange(int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        int itemCount() {
            return (this.endIndex - this.startIndex) + 1;
        }

        @Override
        public String toString() {
            return "AdapterRange{startIndex=" + this.startIndex + ", itemsCount=" + itemCount() + '}';
        }

    }
}
