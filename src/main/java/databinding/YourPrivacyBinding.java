/*
 * Gives typed access to the views of the your_privacy layout. inflate or bind hands the root to
 * the private constructor, which fetches each view by id through find. It wraps the three consent
 * rows in ToggleBinding and passes the errors view to TextPairBinding.bind. Every field is final
 * and set once, so a binding only ever reflects the view tree it was built from; a new tree needs
 * a new inflate or bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TextPairBinding;

import com.britezo.parenting.R;

/**
 * Binding for your_privacy (YourPrivacyFragment): the three consent rows, Next, and the settings
 * section (help and settings links, data use, export and delete buttons). Every view is required;
 * a missing one throws naming its id.
 */
public final class YourPrivacyBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextView bottomPrivacyAndTerms;
    public final TextView checkOutPrivacy;
    public final ToggleBinding dataToggleLayout;
    public final Button dataUseButton;
    public final Button deleteAccountButton;
    public final TextView emailSettingsLink;
    public final TextPairBinding errorsView;
    public final Button exportDataButton;
    public final TextView helpLink;
    public final ToggleBinding medGuidelinesToggleLayout;
    public final Button nextBtn;
    public final TextView pushNotificationsLink;
    public final View settingsSection;
    public final ToggleBinding termsToggleLayout;

    /**
     * Lookups run in field order and the first absent id throws out of the constructor, so no
     * half-filled binding is ever returned.
     */
    private YourPrivacyBinding(ScrollView root) {
        rootView = root;
        bottomPrivacyAndTerms = find(root, R.id.bottom_privacy_and_terms);
        checkOutPrivacy = find(root, R.id.check_out_privacy);
        // ToggleBinding keeps only the row's root view; anything inside the row is reached through
        // getRoot().
        dataToggleLayout = new ToggleBinding(find(root, R.id.data_toggle_layout));
        dataUseButton = find(root, R.id.data_use_button);
        deleteAccountButton = find(root, R.id.delete_account_button);
        emailSettingsLink = find(root, R.id.email_settings_link);
        errorsView = TextPairBinding.bind(find(root, R.id.errors_view));
        exportDataButton = find(root, R.id.export_data_button);
        helpLink = find(root, R.id.help_link);
        medGuidelinesToggleLayout = new ToggleBinding(find(root, R.id.med_guidelines_toggle_layout));
        nextBtn = find(root, R.id.next_btn);
        pushNotificationsLink = find(root, R.id.push_notifications_link);
        settingsSection = find(root, R.id.settings_section);
        termsToggleLayout = new ToggleBinding(find(root, R.id.terms_toggle_layout));
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The layout is always inflated detached, then added by hand, so its layout params still come
     * from parent; with attachToParent true, parent must not be null or addView throws a
     * NullPointerException.
     */
    public static YourPrivacyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.your_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast throws ClassCastException before any lookup when root is not a ScrollView.
     */
    public static YourPrivacyBinding bind(View root) {
        return new YourPrivacyBinding((ScrollView) root);
    }

    /**
     * Because T is erased, a view of the wrong class passes this cast and only fails with
     * ClassCastException where the result is assigned to a typed field.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }

    /** A consent_toggle row. */
    public static final class ToggleBinding {
        private final View root;

        ToggleBinding(View root) {
            this.root = root;
        }

        public View getRoot() {
            return root;
        }
    }
}
