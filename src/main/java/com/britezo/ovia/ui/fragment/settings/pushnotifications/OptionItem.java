package com.britezo.ovia.ui.fragment.settings.pushnotifications;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

/**
 * One row of the push notification settings: a heading, or a switch for one notification type
 * (of one child when childId is above 0). The switch's state is Compose state holding a Boolean.
 * Type 1 is the "unsubscribed from community" flag, whose stored value is the inverse of its
 * switch. Headings are never sent to the server.
 */
public class OptionItem {
    private final int type;
    private final String title;
    private final boolean heading;
    private final int childId;
    private final MutableState<Object> state;

    public OptionItem(int type, String title, boolean heading, int childId, boolean enabled) {
        this.type = type;
        this.title = title;
        this.heading = heading;
        this.childId = childId;
        this.state = SnapshotStateKt.<Object>mutableStateOf(enabled, SnapshotStateKt.<Object>structuralEqualityPolicy());
    }

    public static OptionItem heading(String title) {
        return new OptionItem(0, title, true, 0, false);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeading() {
        return heading;
    }

    public boolean isHeader() {
        return heading;
    }

    public boolean isExcludedFromUpdate() {
        return heading;
    }

    public int getChildId() {
        return childId;
    }

    public MutableState<Object> getState() {
        return state;
    }

    public MutableState<Object> getEnabled() {
        return state;
    }

    public MutableState<Object> getEnabledState() {
        return state;
    }
}
