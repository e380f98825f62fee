package plusmenu;

import androidx.annotation.DrawableRes;

/**
 * One entry of the plus button menu: its label (also how taps are reported) and icon.
 */
public class PlusMenuItem {

    private final String label;
    @DrawableRes
    private final int iconRes;
    private boolean enabled = true;

    public PlusMenuItem(String label, @DrawableRes int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
