/*
 * Builds and owns a floating action button added to the given CoordinatorLayout, whose click
 * toggles a PopupMenu rebuilt from the item list on each open. Menu item ids are list indices,
 * which is how a tap maps back to its PlusMenuItem and label. The popup field is the open state:
 * it is set when the menu is shown and cleared by the dismiss listener, which also reports the
 * close. Builder collects items, listeners and an optional list id; build adds the button to the
 * parent right away.
 */
package plusmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britezo.parenting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A plus floating action button at the bottom end of a CoordinatorLayout that opens a menu of
 * items. Taps on an item and the menu opening or closing go to the listeners. Scrolling the list
 * with the recycler id down hides the button, scrolling up shows it again.
 */
public class PlusButtonMenu {

    public interface OnMenuItemTappedListener {
        void onPlusMenuItemTapped(FloatingActionButton fab, String label);
    }

    public interface OnMenuToggledListener {
        void onPlusMenuToggled(FloatingActionButton fab, boolean isOpened);
    }

    private final FloatingActionButton fab;
    private final List<PlusMenuItem> items;
    private final OnMenuItemTappedListener itemTapListener;
    private final OnMenuToggledListener toggleListener;
    /**
     * Non-null exactly while a menu is showing; isOpen and toggle read it.
     */
    private PopupMenu popup;

    private PlusButtonMenu(Builder builder, CoordinatorLayout parent) {
        items = builder.items;
        itemTapListener = builder.itemTapListener;
        toggleListener = builder.toggleListener;

        fab = new FloatingActionButton(builder.activity);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setContentDescription(builder.activity.getString(R.string.plus_menu_description));
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        // Converts 16dp to pixels, truncating toward zero; at density 2.625 that is 42 px, applied
        // on all four sides.
        int margin = (int) (16 * builder.activity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        // The button is attached as soon as the menu is built, so building twice adds two buttons.
        parent.addView(fab, params);
        fab.setOnClickListener(v -> toggle());

        // With no id, or an id that does not find a RecyclerView in the parent's tree, the button
        // never hides on scroll.
        if (builder.recyclerId != View.NO_ID) {
            View list = parent.findViewById(builder.recyclerId);
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // A positive dy means the list scrolled down; zero leaves the button as it
                        // is.
                        if (dy > 0) {
                            fab.hide();
                        } else if (dy < 0) {
                            fab.show();
                        }
                    }
                });
            }
        }
    }

    public FloatingActionButton getFloatingActionButton() {
        return fab;
    }

    public boolean isOpen() {
        return popup != null;
    }

    /**
     * Enables or greys out the item with this label; it applies the next time the menu opens.
     */
    public void setOptionEnabled(String label, boolean enabled) {
        // Updates every item with this label, not only the first; an unknown label changes
        // nothing.
        for (PlusMenuItem item : items) {
            if (item.getLabel().equals(label)) {
                item.setEnabled(enabled);
            }
        }
    }

    private void toggle() {
        // A second tap closes the open menu; popup is cleared in the dismiss listener, not here.
        if (popup != null) {
            popup.dismiss();
            return;
        }
        popup = new PopupMenu(fab.getContext(), fab);
        Menu menu = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            PlusMenuItem item = items.get(i);
            // The id and order are both the index i, so the click listener can look the item up
            // again by getItemId.
            MenuItem menuItem = menu.add(Menu.NONE, i, i, item.getLabel());
            menuItem.setIcon(item.getIconRes());
            menuItem.setEnabled(item.isEnabled());
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            if (itemTapListener != null) {
                // Reports the label, not the item; returning true marks the click as handled.
                itemTapListener.onPlusMenuItemTapped(fab, items.get(menuItem.getItemId()).getLabel());
            }
            return true;
        });
        popup.setOnDismissListener(p -> {
            // Runs on every close, whether from a button tap, an outside tap or an item choice, so
            // the next tap opens a fresh menu.
            popup = null;
            if (toggleListener != null) {
                toggleListener.onPlusMenuToggled(fab, false);
            }
        });
        popup.show();
        // The open callback fires after show; the close callback comes from the dismiss listener.
        if (toggleListener != null) {
            toggleListener.onPlusMenuToggled(fab, true);
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Items keep the order they were added, which becomes the menu order. The built menu uses
         * this same list, so items added later appear on the next open.
         */
        private final List<PlusMenuItem> items = new ArrayList<>();
        private OnMenuItemTappedListener itemTapListener;
        private OnMenuToggledListener toggleListener;
        /**
         * Defaults to NO_ID, which turns off hiding the button on scroll.
         */
        @IdRes
        private int recyclerId = View.NO_ID;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addItem(PlusMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setItemTapListener(OnMenuItemTappedListener listener) {
            itemTapListener = listener;
            return this;
        }

        public Builder setToggleListener(OnMenuToggledListener listener) {
            toggleListener = listener;
            return this;
        }

        public Builder setRecyclerId(@IdRes int recyclerId) {
            this.recyclerId = recyclerId;
            return this;
        }

        public PlusButtonMenu build(CoordinatorLayout parent) {
            return new PlusButtonMenu(this, parent);
        }
    }
}
