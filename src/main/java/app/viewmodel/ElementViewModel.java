package app.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.britezo.ovia.domain.model.OviaActor;

/**
 * Contains information required to visualize layout element
 */
public interface ElementViewModel {

    /**
     * Whether the element is printed on colored background.
     */
    boolean hasBackground();

    /**
     * Colors are resolved against a Context, so implementations may look up resources on each
     * call.
     */
    int getBackgroundColor(Context context);

    int getTintColor(Context context);

    Drawable getIcon(Context context);

    /**
     * May be null; BaseViewModel returns null unless a subclass overrides it.
     */
    OviaActor getActor();

    int getViewType();

    /**
     * @return true if element has custom color, such as non stock icon color
     */
    boolean hasCustomTint();
}
