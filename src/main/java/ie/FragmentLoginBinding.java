/*
 * Looks up each view of the login layout once, when the binding is made, and keeps it in a public
 * field for the fragment to use. inflate builds the layout and passes it to bind, which runs the
 * constructor. Every lookup goes through find, so construction stops at the first absent id. The
 * consent, fertility banner and enterprise benefit blocks get nested bindings that look up their
 * own children below their block's root view, not the whole layout.
 */
package ie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TextPairBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;
import com.britezo.parenting.R;

/**
 * Binding for fragment_login (log in and sign up with email and password). Every view is required;
 * a missing one throws naming its id.
 */
public final class FragmentLoginBinding implements ViewBinding {
    private final View rootView;
    public final TextView banner;
    public final ConsentBinding consent;
    public final Button emailBtn;
    public final ValidatedTextInputLayout emailWrapper;
    public final EnterpriseBenefitBinding enterpriseBenefit;
    public final TextPairBinding errorsView;
    public final FertilityBannerBinding fertilityBanner;
    public final TextView forgotPassword;
    public final View loginContainer;
    public final TextInputEditText password;
    public final TextView passwordRequirements;
    public final ValidatedTextInputLayout passwordWrapper;
    public final TextView privacyReminderBanner;
    public final ScrollView scrollView;
    public final TextView termsAndConditions;

    /**
     * Lookups run in field order, and any absent id throws before the fields after it are set.
     * Each nested binding first finds its block by id here, then searches only inside that block.
     */
    private FragmentLoginBinding(View root) {
        rootView = root;
        banner = find(root, R.id.banner);
        consent = new ConsentBinding(find(root, R.id.consent));
        emailBtn = find(root, R.id.email_btn);
        emailWrapper = find(root, R.id.email_wrapper);
        enterpriseBenefit = new EnterpriseBenefitBinding(find(root, R.id.enterprise_benefit));
        errorsView = TextPairBinding.bind(find(root, R.id.errors_view));
        fertilityBanner = new FertilityBannerBinding(find(root, R.id.fertility_banner));
        forgotPassword = find(root, R.id.forgot_password);
        loginContainer = find(root, R.id.login_container);
        password = find(root, R.id.password);
        passwordRequirements = find(root, R.id.password_requirements);
        passwordWrapper = find(root, R.id.password_wrapper);
        privacyReminderBanner = find(root, R.id.privacy_reminder_banner);
        scrollView = find(root, R.id.scroll_view);
        termsAndConditions = find(root, R.id.terms_and_conditions);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToParent false and added by hand afterwards. parent
        // still lends the root its layout params. When attachToParent is true, parent must not be
        // null, or addView fails.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nothing checks which layout root came from. Any view whose descendants carry every required
     * id binds without error.
     */
    public static FragmentLoginBinding bind(View root) {
        return new FragmentLoginBinding(root);
    }

    /**
     * T is inferred from the field being assigned. A view of another class than that field's type
     * fails with a ClassCastException where the result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        // This searches the descendants of root, not root itself. A block's own id therefore has
        // to sit below the view passed in.
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName gives the full package:id/entry name. The message then names the
            // layout id that is absent.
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

    /** The consent block (login_consent): its header and the two consent rows. */
    public static final class ConsentBinding {
        private final View root;
        public final TextView header;
        public final ToggleBinding termsToggle;
        public final ToggleBinding generalConsentToggle;

        ConsentBinding(View root) {
            this.root = root;
            header = find(root, R.id.consent_header);
            termsToggle = new ToggleBinding(find(root, R.id.terms_toggle));
            generalConsentToggle = new ToggleBinding(find(root, R.id.general_consent_toggle));
        }

        public View getRoot() {
            return root;
        }
    }

    /** The fertility promotion shown in sign-up mode (login_fertility_banner). */
    public static final class FertilityBannerBinding {
        private final View root;
        public final TextView message;
        public final Button actionButton;

        FertilityBannerBinding(View root) {
            this.root = root;
            message = find(root, R.id.fertility_message);
            actionButton = find(root, R.id.fertility_action_button);
        }

        public View getRoot() {
            return root;
        }
    }

    /** The enterprise benefit switch and its info button (login_enterprise_benefit). */
    public static final class EnterpriseBenefitBinding {
        public final View switcherContainer;
        public final CompoundButton benefitSwitch;
        public final View infoButton;

        /**
         * The block's root view is kept as switcherContainer. This binding has no separate root
         * field or getRoot.
         */
        EnterpriseBenefitBinding(View root) {
            switcherContainer = root;
            benefitSwitch = find(root, R.id.benefit_switch);
            infoButton = find(root, R.id.benefit_info_button);
        }
    }
}
