/*
 * View model with no backing element; it carries a visibility flag and a fixed element type set in
 * its constructor.
 */
package app.viewmodel;

public class FlagViewModel extends BaseViewModel {
    private boolean visible;
    private int position = -1;

    public FlagViewModel(boolean visibility) {
        this.visible = visibility;
        setElementType(2147483646);
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

}
