package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

/**
 * One stored log-page value as the server sends it: the property (data_pid, with an optional
 * data_pid2 for indexed values), its value, when it was logged, and the section and block it
 * belongs to. The same keys are written back by the states' update entries.
 */
public class DataPoint {

    @SerializedName("data_pid")
    private int dataPid;
    @SerializedName("data_pid2")
    private Integer dataPid2;
    @SerializedName("data_value")
    private Object dataValue;
    @SerializedName("datetime")
    private String dateTime;
    @SerializedName("block_id")
    private int blockId;
    @SerializedName("section_id")
    private int sectionId = -1;
    @SerializedName("summary")
    private String summary;

    /** The block id the server stored the point under, before any redirect to a data block. */
    private transient int serverBlockId;

    public DataPoint() {
    }

    public DataPoint(int dataPid, Integer dataPid2, Object dataValue, String dateTime, int blockId,
                     int sectionId, String summary) {
        this.dataPid = dataPid;
        this.dataPid2 = dataPid2;
        this.dataValue = dataValue;
        this.dateTime = dateTime;
        this.blockId = blockId;
        this.serverBlockId = blockId;
        this.sectionId = sectionId;
        this.summary = summary;
    }

    /**
     * A copy of a block-summary point (block type 4) moved to the data block with the given id.
     */
    public static DataPoint createFromSummary(DataPoint summaryPoint, int blockId) {
        DataPoint copy = new DataPoint(summaryPoint.dataPid, summaryPoint.dataPid2, summaryPoint.dataValue,
                summaryPoint.dateTime, blockId, summaryPoint.sectionId, summaryPoint.summary);
        copy.serverBlockId = summaryPoint.getServerBlockId();
        return copy;
    }

    /**
     * Moves the point from block from to block to in place; the server block id is kept.
     */
    public void swapBlockIds(int from, int to) {
        if (serverBlockId == 0) serverBlockId = blockId;
        if (blockId == from) blockId = to;
    }

    public int getDataPid() {
        return dataPid;
    }

    /** -1 when the point has none, as DataPointKey and the indexed states read it. */
    public Integer getDataPid2() {
        return dataPid2 == null ? -1 : dataPid2;
    }

    public boolean hasDataPid2() {
        return dataPid2 != null;
    }

    public Object getDataValue() {
        return dataValue;
    }

    public void setDataValue(Object dataValue) {
        this.dataValue = dataValue;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getBlockId() {
        return blockId;
    }

    public int getServerBlockId() {
        return serverBlockId != 0 ? serverBlockId : blockId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getSummary() {
        return summary;
    }

    public boolean hasSummary() {
        return summary != null && !summary.isEmpty();
    }

    /**
     * The value as the states compare it: a whole number as Integer, another number as Double,
     * anything else as its text (null stays null).
     */
    public Object getCastedValue() {
        if (dataValue == null) return null;
        if (dataValue instanceof Number) {
            double d = ((Number) dataValue).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) return (int) d;
            return d;
        }
        String text = dataValue.toString();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // not an int
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public int getIntValue() {
        Object value = getCastedValue();
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getStringValue() {
        return dataValue == null ? null : dataValue.toString();
    }
}
