package com.britezo.ovia.services.logpage.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text-area block being edited full screen: where its value goes (section, block, data pid),
 * the screen's title, hint and background colour, and the text typed. It travels to
 * FullScreenTextInputFragment and back as the "text_data" extra.
 */
public class TextAreaMetaData implements Parcelable {

    private final int sectionId;
    private final int blockId;
    private final int dataPid;
    private String title;
    private String hint;
    private String text;
    private int backgroundColor;

    public TextAreaMetaData(int sectionId, int blockId, int dataPid) {
        this.sectionId = sectionId;
        this.blockId = blockId;
        this.dataPid = dataPid;
    }

    protected TextAreaMetaData(Parcel in) {
        sectionId = in.readInt();
        blockId = in.readInt();
        dataPid = in.readInt();
        title = in.readString();
        hint = in.readString();
        text = in.readString();
        backgroundColor = in.readInt();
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionId);
        dest.writeInt(blockId);
        dest.writeInt(dataPid);
        dest.writeString(title);
        dest.writeString(hint);
        dest.writeString(text);
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TextAreaMetaData> CREATOR = new Creator<TextAreaMetaData>() {
        @Override
        public TextAreaMetaData createFromParcel(Parcel in) {
            return new TextAreaMetaData(in);
        }

        @Override
        public TextAreaMetaData[] newArray(int size) {
            return new TextAreaMetaData[size];
        }
    };
}
