/*
 * Holds the invite screen's views: a RelativeLayout root, an empty-state LinearLayout, an
 * add-children link, a RecyclerView list and a nested progress binding. bind checks the four
 * children in order, turning the progress child into its own ProgressBinding before moving on, and
 * builds the holder only when all are present. inflate creates the fragment_invite_person layout
 * and passes the result to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ProgressBinding;

import com.britezo.parenting.R;

public final class FragmentInviteBinding implements ViewBinding {
    public final TextView addChildrenLink;
    public final LinearLayout emptyView;
    public final ProgressBinding progressBinding;
    public final RecyclerView recyclerView;
    private final RelativeLayout rootView;

    private FragmentInviteBinding(RelativeLayout relativeLayout, LinearLayout linearLayout, TextView textView, ProgressBinding progressBinding, RecyclerView recyclerView) {
        this.rootView = relativeLayout;
        this.emptyView = linearLayout;
        this.addChildrenLink = textView;
        this.progressBinding = progressBinding;
        this.recyclerView = recyclerView;
    }

    /**
     * i records the id currently being resolved, so a missing recycler_view yields a message
     * naming recycler_view, and the children already found are dropped with the exception.
     * ProgressBinding.bind runs before recycler_view is checked, so its own failures surface
     * first.
     */
    public static FragmentInviteBinding bind(View view) {
        int i = R.id.empty_view;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.empty_view);
        if (linearLayout != null) {
            i = R.id.lnk_add_children;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.lnk_add_children);
            if (textView != null) {
                i = R.id.progress;
                View findChildViewById = ViewBindings.findChildViewById(view, R.id.progress);
                if (findChildViewById != null) {
                    ProgressBinding bind = ProgressBinding.bind(findChildViewById);
                    i = R.id.recycler_view;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
                    if (recyclerView != null) {
                        // The root must be a RelativeLayout; any other root type throws
                        // ClassCastException here.
                        return new FragmentInviteBinding((RelativeLayout) view, linearLayout, textView, bind, recyclerView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Attaching is done by addView, not by inflate, so viewGroup must be non-null when attachToParent is true.
     */
    public static FragmentInviteBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_invite_person, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
