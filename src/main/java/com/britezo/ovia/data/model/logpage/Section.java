package com.britezo.ovia.data.model.logpage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the log page (sleep, diapers, bottle, ...): its id, title, icon, colour family,
 * optional info dialog and ad unit, and its blocks.
 */
public class Section {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("color_category")
    private SectionColorCategory colorCategory;
    @SerializedName("modal")
    private Modal modal;
    @SerializedName("ad_unit")
    private String adUnit;
    @SerializedName("blocks")
    private List<Block> blocks;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory == null ? SectionColorCategory.MISC : colorCategory;
    }

    public Modal getModal() {
        return modal;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public List<Block> getBlocks() {
        return blocks == null ? new ArrayList<>() : blocks;
    }

    public boolean hasBlocks() {
        return blocks != null && !blocks.isEmpty();
    }

    public boolean hasConditionalBlocks() {
        for (Block block : getBlocks()) {
            if (block.isConditional()) return true;
        }
        return false;
    }

    /** Whether the section ends with a summary block (type 4). */
    public boolean hasSummarySection() {
        List<Block> list = getBlocks();
        return !list.isEmpty() && list.get(list.size() - 1).getBlockType() == 4;
    }
}
