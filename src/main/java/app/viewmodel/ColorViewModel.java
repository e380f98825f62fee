/*
 * Element view model that draws FeedIds.ICON, with a tint taken from the element's icon color or
 * from a color resource id set later.
 */
package app.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.britezo.layoutapi.domain.model.Element;
import com.britezo.ovia.domain.model.OviaActor;
import com.britezo.ovia.ui.utils.OviaColor;
import com.britezo.ovia.utils.ColorUtils;

import app.layout.FeedDrawableIds;
import app.layout.FeedIds;

public class ColorViewModel extends ElementLayout {
    private OviaColor color;
    private OviaActor actor2;
    /**
     * -1 means no resource override. Once set, getTintColor resolves it and replaces color on
     * every call.
     */
    private int customColorRes = -1;
    public ColorViewModel(Element layoutElement) {
        super(layoutElement);
        color = new OviaColor(layoutElement.getIconColor());
        actor2 =  layoutElement.getActor();
    }


    public void setCustomColorRes(int colorRes) {
        this.customColorRes = colorRes;
    }

    @Override
    public int getTintColor(Context context) {
        if (customColorRes != -1) {
            this.color = new OviaColor(ContextCompat.getColor(context, customColorRes));
        }
        return this.color.getColor();
    }

    @Override
    public Drawable getIcon(Context context) {
        return ColorUtils.getDrawable(context, FeedIds.ICON);
    }

    @Override
    public OviaActor getActor() {
        return actor2;
    }

    @Override
    public int getViewType() {
        return FeedDrawableIds.VIEW_TYPE;
    }

    @Override
    public boolean hasCustomTint() {
        // True for a valid element icon color or a set resource id, even before that id is
        // resolved.
        return color.isValid() || customColorRes != -1;
    }
}
