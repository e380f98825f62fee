package list.items;

/**
 * One promoted app: logo, name, its package and the key attached to the entry.
 */
public class AppPromoItem {

    private final int mLogoResId;

    private final int mNameResId;

    private final String mPackageName;

    private final String mAppKey;

    public AppPromoItem(int logoResId, int nameResId, String packageName, String appKey) {
        mLogoResId = logoResId;
        mNameResId = nameResId;
        mPackageName = packageName;
        mAppKey = appKey;
    }

    public int getLogoResId() {
        return mLogoResId;
    }

    public int getNameResId() {
        return mNameResId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
