/*
 * Tracks a text field with three sources: the bound dataPoint, a committed storedValue and an
 * in-progress editedValue. setEditedValue drops storedValue, while setStoredValue and
 * bindDataPoint drop editedValue, so at most one of them is set after each call. getValues exports
 * only storedValue, so an edit must be committed through setStoredValue before it is sent.
 */
package app.logpage.state;

import android.text.TextUtils;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DateTimeUtils;

public class StringValueState
        extends BaseLogState {
    private String editedValue;
    private String storedValue;
    private DataPoint dataPoint;
    private int dataPid2;

    /**
     * The parameter order (dataPid, dataPid2, sectionId, blockId) differs from the base class, and
     * the values are reordered when passed to super.
     */
    StringValueState(int dataPid, int dataPid2, int sectionId, int blockId) {
        super(dataPid, blockId, sectionId);
        this.dataPid2 = dataPid2;
    }

    /**
     * On a JSONException the returned list is empty, because the object is added only after all
     * puts.
     */
    private List buildJson(Object value, String dateTime) {
        List<JSONObject> result = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("data_pid",  getDataPid());
            obj.put("data_pid2", dataPid2);
            obj.put("data_value", value);
            obj.put("datetime", (Object)dateTime);

            obj.put("block_id",  getBlockId());
            obj.put("section_id", getSectionId());

            result.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An equal non-null edit returns false and keeps storedValue. Any other edit, null included,
     * replaces the edit and clears storedValue.
     */
    public boolean setEditedValue(String value) {
        if (value != null && value.equals(editedValue)) {
            return false;
        }

        editedValue = value;
        storedValue = null;

        return true;
    }

    public String getEditedValue() {
        return editedValue;
    }

    public String getStoredValue() {
        return storedValue;
    }

    public String getDataPointValue() {
        return dataPoint != null ? dataPoint.getStringValue() : null;
    }

    public String getCurrentValue() {
        // A null or empty edit falls back to storedValue, so an edit of "" shows the committed
        // text.
        return TextUtils.isEmpty(editedValue) ? storedValue : editedValue;
    }

    boolean hasValue() {
        return !(TextUtils.isEmpty(storedValue) && TextUtils.isEmpty(editedValue));
    }

    @Override
    public void bindDataPoint(DataPoint dataPoint) {
        this.dataPoint = dataPoint;

        storedValue = dataPoint.getStringValue();

        editedValue = null;
    }

    @Override
    public void clearDataPoint() {
        dataPoint = null;
    }

    @Override
    public void clearValues() {
        editedValue = null;
        storedValue = null;
    }

    public void setStoredValue(String value) {
        storedValue = value;
        editedValue = null;
    }


    @Override
    public List getDefaultValues(Calendar calendar) {
        // When the bound point had text and storedValue is empty, this exports a data_value of 1
        // with the point's datetime. editedValue is not checked here.
        if (dataPoint != null && !TextUtils.isEmpty(dataPoint.getStringValue()) &&
                TextUtils.isEmpty(storedValue)) {
            return buildJson(1, dataPoint.getDateTime());
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public List getValues(Calendar calendar) {
        return TextUtils.isEmpty(storedValue) ?
                Collections.EMPTY_LIST :
                buildJson(storedValue, DateTimeUtils.formatDateTime(calendar));
    }

    @Override
    public List getPendingAdds() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List getPendingRemovals() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean hasChanges() {
        // Any non-empty edit counts as a change, even one equal to the point's text. Otherwise
        // storedValue is compared with the point's text, and two nulls compare equal. For example,
        // binding "abc" gives false, and setEditedValue("abc") then gives true.
        return (!TextUtils.isEmpty(editedValue))
                || (!TextUtils.equals(storedValue, getDataPointValue()));
    }

    @Override
    public void putCache(int dataPid, Number key, List value) {
        super.putCache(dataPid, key, value);
    }
}
