/*
 * Binds a layout whose root is itself the only view, a single TextView, so bind needs no child
 * lookups and inflate just wraps the inflated TextView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.britezo.parenting.R;

public final class InvitationChildFooterBinding implements ViewBinding {
    public final TextView label;
    private final TextView rootView;

    private InvitationChildFooterBinding(TextView textView, TextView textView2) {
        this.rootView = textView;
        this.label = textView2;
    }

    /**
     * The same TextView fills both rootView and label. A null view throws NullPointerException
     * naming rootView, and a root that is not a TextView throws ClassCastException.
     */
    public static InvitationChildFooterBinding bind(View view) {
        if (view != null) {
            TextView textView = (TextView) view;
            return new InvitationChildFooterBinding(textView, textView);
        }
        throw new NullPointerException("rootView");
    }

    public static InvitationChildFooterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching; a non-null viewGroup is required only when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.invitation_child_footer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }
}
