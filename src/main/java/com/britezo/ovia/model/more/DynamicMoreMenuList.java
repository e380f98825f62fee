package com.britezo.ovia.model.more;

import java.util.ArrayList;
import java.util.List;

/**
 * The More menu items the server adds, as the preferences keep them (empty by default).
 */
public class DynamicMoreMenuList {

    private List<DynamicMoreMenuItem> items = new ArrayList<>();

    public DynamicMoreMenuList() {
    }

    public DynamicMoreMenuList(List<DynamicMoreMenuItem> items) {
        this.items = items;
    }

    public List<DynamicMoreMenuItem> getItems() {
        return items;
    }
}
