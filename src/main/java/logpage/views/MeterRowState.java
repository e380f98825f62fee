/*
 * Row model built with the fixed type 59 and null, holding a mutable RefreshRowsCommand through a
 * plain getter and setter.
 */
package logpage.views;

import app.logpage.LogPageRow;

public final class MeterRowState extends LogPageRow {

    private RefreshRowsCommand state;

    public MeterRowState() {
        super(59, null);
    }

    public final RefreshRowsCommand getState() {
        return this.state;
    }

    public final void setState(RefreshRowsCommand state) {
        this.state = state;
    }
}
