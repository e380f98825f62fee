/*
 * When executed, selects a block in the adapter manager using only the action's end position;
 * start is not used.
 */
package event;

import app.logpage.state.LogPageAdapterManager;

public class SinkAction extends EditAction {

    LogPageAdapterManager sink;

    public SinkAction(int start, int end, LogPageAdapterManager sink) {
        super(start, end);
        this.sink = sink;
    }

    @Override
    public void execute() {
        sink.selectBlock(end);
    }
}
