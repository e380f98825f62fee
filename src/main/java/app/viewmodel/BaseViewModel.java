/*
 * Shared state and defaults for layout element view models: label, element type, highlight flag
 * and color models copied from an Element. A color can come from the element's values or from a
 * color resource id set later. A set resource id wins and is resolved against a Context each time
 * a color getter runs, replacing the stored model. getActor returns null here, so analytics data
 * reaches only subclasses that supply an actor.
 */
package app.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.britezo.layoutapi.domain.model.Element;
import com.britezo.ovia.domain.model.ActorAnalyticsData;
import com.britezo.ovia.domain.model.OviaActor;
import com.britezo.ovia.ui.utils.OviaColor;
import com.britezo.ovia.utils.ColorUtils;

import app.resources.ThemeAttrs;

public abstract class BaseViewModel implements ElementViewModel {
    protected OviaColor backgroundColor;
    protected OviaColor textColor;
    /**
     * -1 means no resource id is set. This value, not the model's validity, decides whether
     * getBackgroundColor resolves a resource.
     */
    protected int backgroundColorRes = -1;
    protected int textColorRes = -1;
    private int elementType;
    private String label;
    private int elementKey;
    private boolean highlighted;

    /**
     * Leaves label null and elementKey and elementType at 0; subclasses built this way set the
     * type themselves.
     */
    BaseViewModel() {
        backgroundColor = new OviaColor(null);
        textColor = new OviaColor(null);
    }

    @Override
    public boolean hasBackground() {
        // True when the element supplied a valid color or a resource id has been set, even before
        // that id is resolved.
        return backgroundColor.isValid() || backgroundColorRes != -1;
    }

    @Override
    public int getBackgroundColor(Context context) {
        if (backgroundColorRes != -1) {
            // Resolving overwrites backgroundColor, so getBackgroundColorModel then returns the
            // resolved color instead of the element's.
            this.backgroundColor = new OviaColor(ContextCompat.getColor(context, backgroundColorRes));
        }
        return backgroundColor.getColor();
    }

    @Override
    public int getTintColor(Context context) {
        return Color.TRANSPARENT;
    }

    @Override
    public Drawable getIcon(Context context) {
        return ColorUtils.getDrawable(context, ThemeAttrs.DEFAULT_ICON);
    }

    @Override
    public OviaActor getActor() {
        return null;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean hasCustomTint() {
        return false;
    }

    public OviaColor getBackgroundColorModel() {
        return backgroundColor;
    }

    public OviaColor getTextColorModel() {
        return textColor;
    }

    public int resolveTextColor(Context context) {
        if (textColorRes != -1) {
            // As with the background, a set resource id replaces the model on every call.
            this.textColor = new OviaColor(ContextCompat.getColor(context, textColorRes));
        }
        if (!textColor.isValid()) {
            // An invalid text color falls back to the theme's textColorPrimary attribute.
            return ColorUtils.getColorFromAttr(context, android.R.attr.textColorPrimary);
        }
        return textColor.getColor();
    }

    public String getLabel() {
        // Never returns null; a null label becomes the empty string.
        return label != null ? label : "";
    }

    public int getElementType() {
        return elementType;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setAnalyticsData(String analyticsKey, String analyticsValue) {
        // Acts only when a key is given and getActor returns an actor. The value itself may be
        // null.
        if (analyticsKey != null) {
            OviaActor actor = getActor();
            if (actor != null) {
                actor.analyticsData = new ActorAnalyticsData(analyticsKey, analyticsValue);
            }
        }
    }

    public void setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
    }

    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public void setHighlighted(boolean isHighlighted) {
        this.highlighted = isHighlighted;
    }

    public final void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public BaseViewModel(Element element) {
        this.elementKey = element.getKey();
        this.elementType = element.getType();
        this.label = element.getLabel();
        this.backgroundColor = new OviaColor(element.getBackgroundColor());
        this.textColor = new OviaColor(element.getTextColor());
        this.highlighted = element.isHighlighted();
    }
}
