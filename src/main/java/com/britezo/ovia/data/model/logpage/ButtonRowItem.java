package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A selectable button of a block. Choosing it stores its data_value (under data_pid2 when it has
 * one); on_select_blocks lists the data pids of the blocks it opens; an exclusive selection
 * clears the other buttons of its section.
 */
public class ButtonRowItem extends DefaultRowItem {

    @SerializedName("on_select_blocks")
    protected List<Integer> selectBlocks;
    @SerializedName("default_selected")
    protected boolean defaultSelected;
    @SerializedName("exclusive_selection")
    protected String exclusiveSelection;

    /** The icon text shown before (or above) the button's text. */
    @SerializedName("icon")
    protected String icon;

    /** "top" puts the button's icon above its text. */
    @SerializedName("icon_placement")
    protected String iconPlacement;

    /** Set on the device from the section the button is shown in. */
    private transient SectionColorCategory colorCategory;

    public ButtonRowItem() {
        // A plain button stores its value; input types make it open an editor instead.
        inputType = -1;
    }

    /**
     * A button made on the device (not sent by the server) whose selection clears the rest of its
     * section (exclusive selection "section"): the text shown, the value stored and the summary
     * text kept as its secondary text (null for none).
     */
    public static ButtonRowItem createSectionExclusive(String text, int value, String summary) {
        ButtonRowItem item = new ButtonRowItem();
        item.primaryText = text;
        item.dataValue = value;
        item.secondaryText = summary;
        item.exclusiveSelection = "section";
        return item;
    }

    /** Whether the button stores the given value under the given data pid2. */
    public boolean matchValue(int value, int dataPid2) {
        return dataValue != null && dataValue instanceof Number && ((Number) dataValue).intValue() == value
                && this.dataPid2 != null && this.dataPid2 == dataPid2;
    }

    public ButtonRowItem setSelectBlocks(List<Integer> selectBlocks) {
        this.selectBlocks = selectBlocks;
        return this;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public void setColorCategory(SectionColorCategory colorCategory) {
        this.colorCategory = colorCategory;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconPlacement() {
        return iconPlacement;
    }

    public List<Integer> getSelectBlocks() {
        return selectBlocks;
    }

    public boolean hasOnSelectBlocks() {
        return selectBlocks != null && !selectBlocks.isEmpty();
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    /** The action mode of the button: "section", "block" or "default" (none given). */
    public String getExclusiveSelection() {
        return exclusiveSelection == null ? "default" : exclusiveSelection;
    }

    @Override
    public Integer getDataValue() {
        Object value = super.getDataValue();
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
