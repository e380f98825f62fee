/*
 * Binds the children-list dialog layout: a LinearLayout root holding a cancel button, a
 * RecyclerView with its ConstraintLayout wrapper, and title and subtitle texts. bind looks the
 * five children up one after another and constructs the holder only after all of them are found;
 * inflate and inflateFrom feed a freshly inflated root into bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.parenting.R;

public final class DialogChildrenListBinding implements ViewBinding {
    public final Button cancelButton;
    public final RecyclerView childList;
    public final ConstraintLayout childListWrapper;
    private final LinearLayout rootView;
    public final TextView subTitle;
    public final TextView title;

    private DialogChildrenListBinding(LinearLayout linearLayout, Button button, RecyclerView recyclerView, ConstraintLayout constraintLayout, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.cancelButton = button;
        this.childList = recyclerView;
        this.childListWrapper = constraintLayout;
        this.subTitle = textView;
        this.title = textView2;
    }

    /**
     * Each lookup first stores its id in i, so the thrown exception reports the first child that
     * was missing; if child_list_wrapper is absent, i holds R.id.child_list_wrapper and sub_title
     * and title are never checked. The title id is resolved through a different R class than the
     * other four ids.
     */
    public static DialogChildrenListBinding bind(View view) {
        int i = R.id.cancel_button;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.cancel_button);
        if (button != null) {
            i = R.id.child_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.child_list);
            if (recyclerView != null) {
                i = R.id.child_list_wrapper;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.child_list_wrapper);
                if (constraintLayout != null) {
                    i = R.id.sub_title;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.sub_title);
                    if (textView != null) {
                        i = com.appsflyer.R.id.title;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, com.appsflyer.R.id.title);
                        if (textView2 != null) {
                            // The cast to LinearLayout throws ClassCastException if the layout's
                            // root is of another type.
                            return new DialogChildrenListBinding((LinearLayout) view, button, recyclerView, constraintLayout, textView, textView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static DialogChildrenListBinding inflateFrom(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogChildrenListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so layout params can be generated; attachment happens through
        // addView, which needs viewGroup to be non-null whenever attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.dialog_children_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
