package app.logpage.state;

import java.util.List;

import change.ValueChange;
import com.britezo.ovia.services.logpage.utils.SearchMetaData;
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;
import event.LogPageCallback;
import event.ValueSink;
import event.ValueWriter;

/**
 * Routes the row actions of the event package to their LogPageAdapterManager. An action's range
 * is (section id, block id); the record index of indexed actions is the data pid2.
 * <ul>
 * <li>check*: an action in default mode adds its value (true when it was not there yet);</li>
 * <li>the flagged setters (finish in default mode, summary rows) remove the value again, the flag
 * telling whether the summary is disconnected as well;</li>
 * <li>section mode replaces the values of the whole section, block mode those of the block;
 * finishing in those modes removes the value and clears the section or block;</li>
 * <li>clearing a range (default mode, before adding) drops the section's exclusive selections.</li>
 * </ul>
 */
class LinkRouter implements ValueSink, ValueWriter, LogPageCallback {

    private final LogPageAdapterManager manager;

    LinkRouter(LogPageAdapterManager manager) {
        this.manager = manager;
    }

    // ValueSink: values without a record index

    @Override
    public boolean checkIntValue(int start, int end, int number) {
        return manager.addSimpleValue(start, end, number);
    }

    @Override
    public boolean checkDoubleValue(int start, int end, double number) {
        return manager.addSimpleValue(start, end, number);
    }

    @Override
    public boolean checkStringValue(int start, int end, String text) {
        return manager.addSimpleValue(start, end, text);
    }

    @Override
    public void setIntFlagged(int start, int end, int number, boolean doReport) {
        manager.removeSimpleValue(start, end, number, doReport);
    }

    @Override
    public void setDoubleFlagged(int start, int end, double number, boolean doReport) {
        manager.removeSimpleValue(start, end, number, doReport);
    }

    @Override
    public void setStringFlagged(int start, int end, String text, boolean doReport) {
        manager.removeSimpleValue(start, end, text, doReport);
    }

    @Override
    public void setIntValue(int start, int end, int number) {
        manager.setSimpleValueForSection(start, end, number);
    }

    @Override
    public void setDoubleSection(int start, int end, double number) {
        manager.setSimpleValueForSection(start, end, number);
    }

    @Override
    public void setStringValue(int start, int end, String text) {
        manager.setSimpleValueForSection(start, end, text);
    }

    @Override
    public void setIntSection(int start, int end, int number, boolean doReport) {
        manager.removeIntSectionValue(start, end, number, doReport);
    }

    @Override
    public void setIntBlock(int start, int end, int number, boolean doReport) {
        manager.removeIntValue(start, end, number, doReport);
    }

    @Override
    public void setStringBlock(int start, int end, String text) {
        manager.setSimpleValueForBlock(start, end, text);
    }

    @Override
    public void setDoubleBlock(int start, int end, double number) {
        manager.setSimpleValueForBlock(start, end, number);
    }

    @Override
    public void clearIntValue(int start, int end, int number) {
        manager.setSimpleValueForBlock(start, end, number);
    }

    @Override
    public void clearValue(int start, int end) {
        manager.clearExclusiveSelections(start, end);
    }

    @Override
    public void reportChange(int start, int end, ValueChange change) {
        manager.addSummaryWithNotify(start, end, change);
    }

    // ValueWriter: values under a record index (data pid2)

    @Override
    public void setIntWithFlag(int start, int end, int rec, int number, boolean flag) {
        manager.removeValue(start, end, rec, number, flag);
    }

    @Override
    public void setDoubleWithFlag(int start, int end, int rec, double number, boolean flag) {
        manager.removeValue(start, end, rec, number, flag);
    }

    @Override
    public void setStringWithFlag(int start, int end, int rec, String text, boolean flag) {
        manager.removeValue(start, end, rec, text, flag);
    }

    @Override
    public void setIntField(int start, int end, int rec, int number) {
        manager.setValueForBlock(start, end, rec, number);
    }

    @Override
    public void setDoubleField(int start, int end, int rec, double number) {
        manager.setValueForBlock(start, end, rec, number);
    }

    @Override
    public void setStringField(int start, int end, int rec, String text) {
        manager.setValueForBlock(start, end, rec, text);
    }

    @Override
    public void setIntValue(int start, int end, int rec, int number) {
        manager.setValueForSection(start, end, rec, number);
    }

    @Override
    public void setDoubleValue(int start, int end, int rec, double number) {
        manager.setValueForSection(start, end, rec, number);
    }

    @Override
    public void setStringValue(int start, int end, int rec, String text) {
        manager.setValueForSection(start, end, rec, text);
    }

    @Override
    public boolean checkIntValue(int start, int end, int rec, int number) {
        return manager.addValue(start, end, rec, number);
    }

    @Override
    public boolean checkDoubleValue(int start, int end, int rec, double number) {
        return manager.addValue(start, end, rec, number);
    }

    @Override
    public boolean checkStringValue(int start, int end, int rec, String text) {
        return manager.addValue(start, end, rec, text);
    }

    @Override
    public void setIntSection(int start, int end, int rec, int number, boolean flag) {
        manager.clearSectionValue(start, end, rec, number, flag);
    }

    @Override
    public void setIntBlock(int start, int end, int rec, int number, boolean flag) {
        manager.clearValue(start, end, rec, number, flag);
    }

    @Override
    public void reset(int start, int end) {
        manager.clearExclusiveSelections(start, end);
    }

    @Override
    public void report(int start, int end, ValueChange change) {
        manager.addSummaryWithNotify(start, end, change);
    }

    // LogPageCallback

    @Override
    public void showList(int start, int end, List items) {
        manager.insertBlocks(start, end, items);
    }

    @Override
    public void showItems(int start, List items) {
        manager.removeConditionalBlocks(items);
    }

    @Override
    public void showTextArea(TextAreaMetaData textAreaMetaData) {
        manager.openTextArea(textAreaMetaData);
    }

    @Override
    public void showSearch(SearchMetaData searchMetaData) {
        manager.openSearch(searchMetaData);
    }

    @Override
    public void dismiss() {
        manager.showPanelFragment();
    }
}
