/*
 * Holds the fixed values a section's header row is drawn with: each is set once in the constructor
 * and only read back through getters, so a header reflects its section as it was when the row was
 * made.
 */
package com.britezo.ovia.data.model.logpage;

/**
 * The header row of a section built by LogPageAdapterManager from its Section.
 */
public class SectionRowItem extends RowItem {

    private final int sectionId;
    private final String title;
    private final String icon;
    /**
     * Stored as given: unlike Section.getColorCategory, nothing here turns a null category into
     * MISC.
     */
    private final SectionColorCategory colorCategory;
    private final Modal modal;
    private final String adUnit;
    /** The first section's header draws no divider above it. */
    private final boolean firstSection;

    public SectionRowItem(int sectionId, String title, String icon, SectionColorCategory colorCategory,
                          Modal modal, String adUnit, boolean firstSection) {
        // The title also becomes the row's primary text, so getTitle and getPrimaryText answer the
        // same value.
        super(title);
        this.sectionId = sectionId;
        this.title = title;
        this.icon = icon;
        this.colorCategory = colorCategory;
        this.modal = modal;
        this.adUnit = adUnit;
        this.firstSection = firstSection;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public Modal getModal() {
        return modal;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public boolean getFirstSection() {
        return firstSection;
    }
}
