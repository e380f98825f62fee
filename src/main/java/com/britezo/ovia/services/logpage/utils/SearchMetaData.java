package com.britezo.ovia.services.logpage.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search block's request and, once the user picked a result, its answer: where the value goes
 * (section, block, data pid), the chosen value with its data pid2 (subPid) and summary text, and
 * whether it is listed in the section's summary. It travels to SearchLogDataFragment and back as
 * the "searched_data" extra.
 */
public class SearchMetaData implements Parcelable {

    private final int sectionId;
    private final int blockId;
    private final int dataPid;
    private final boolean addToSummary;
    private Integer dataPid2;
    private int value;
    private String summary;

    public SearchMetaData(int sectionId, int blockId, int dataPid, boolean addToSummary) {
        this.sectionId = sectionId;
        this.blockId = blockId;
        this.dataPid = dataPid;
        this.addToSummary = addToSummary;
    }

    protected SearchMetaData(Parcel in) {
        sectionId = in.readInt();
        blockId = in.readInt();
        dataPid = in.readInt();
        addToSummary = in.readByte() != 0;
        dataPid2 = in.readByte() != 0 ? in.readInt() : null;
        value = in.readInt();
        summary = in.readString();
    }

    /** The start of the action's range: the section id. */
    public int getStart() {
        return sectionId;
    }

    /** The end of the action's range: the block id. */
    public int getEnd() {
        return blockId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getBlockId() {
        return blockId;
    }

    public int getDataPid() {
        return dataPid;
    }

    /** The data pid under its dlp name. */
    public int getPid() {
        return dataPid;
    }

    public boolean isAddToSummary() {
        return addToSummary;
    }

    public Integer getDataPid2() {
        return dataPid2;
    }

    /** The data pid2 under its dlp name. */
    public Integer getSubPid() {
        return dataPid2;
    }

    public boolean hasDataPid2() {
        return dataPid2 != null;
    }

    public void setDataPid2(Integer dataPid2) {
        this.dataPid2 = dataPid2;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionId);
        dest.writeInt(blockId);
        dest.writeInt(dataPid);
        dest.writeByte((byte) (addToSummary ? 1 : 0));
        dest.writeByte((byte) (dataPid2 != null ? 1 : 0));
        if (dataPid2 != null) dest.writeInt(dataPid2);
        dest.writeInt(value);
        dest.writeString(summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchMetaData> CREATOR = new Creator<SearchMetaData>() {
        @Override
        public SearchMetaData createFromParcel(Parcel in) {
            return new SearchMetaData(in);
        }

        @Override
        public SearchMetaData[] newArray(int size) {
            return new SearchMetaData[size];
        }
    };
}
