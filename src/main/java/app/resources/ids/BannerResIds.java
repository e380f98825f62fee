package app.resources.ids;

/**
 * Holds the banner resource identifier.
 */
public abstract class BannerResIds {
    /**
     * Banner resource.
     */
    public static final int bannerRes = 2131231673;
}
