/*
 * Base for range-bound edit actions: subclasses must implement execute, while finish does nothing
 * unless overridden.
 */
package event;

public abstract class EditAction {
	protected int start;
	protected int end;

	protected EditAction(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public abstract void execute();

	public void finish(){	}
}
