package list.items;

/**
 * The row holding an app promo.
 */
public class AppPromoListItem extends BaseListItem {

    private final AppPromoItem mItem;

    public AppPromoListItem(AppPromoItem item) {
        mItem = item;
    }

    public AppPromoItem getItem() {
        return mItem;
    }

    @Override
    public int getType() {
        return 3;
    }
}
