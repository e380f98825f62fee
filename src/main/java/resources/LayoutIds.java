/*
 * Re-exports one layout resource id from R under a camelCase name.
 */
package resources;

import com.britezo.parenting.R;

public abstract class LayoutIds {
    public static final int activityImmersiveImageView = R.layout.activity_immersive_image_view;
}
