/*
 * Gives typed access to every view of the user details form: first and last name and date-of-birth
 * inputs with their validated wrappers, an 'I am' choice between two radio buttons with an error
 * background, underline and text, two layout guidelines, a nested avatar binding, a nested
 * text-pair errors binding, a next button and a required-fields note. bind walks twenty children
 * in a fixed order and builds the holder only when every one is found. inflate creates the
 * fragment_user_details hierarchy and passes it to bind, so a layout edit that drops or retypes
 * any of these ids makes inflate throw.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TextPairBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;
import com.britezo.parenting.R;

public final class FragmentUserDetailsBinding implements ViewBinding {
    /**
     * Nested binding created from the avatar_view_holder child; that child's own contents are
     * checked by AvatarBinding.bind.
     */
    public final AvatarBinding avatarViewHolder;
    /**
     * Filled from the first Guideline argument, which bind takes from body_guideline_end, so the
     * two guideline arguments must not be swapped.
     */
    public final Guideline bodyGuidelineEnd;
    public final Guideline bodyGuidelineStart;
    /**
     * Bound to current_parent; the other MaterialRadioButton, futureParentButton, comes from
     * future_parent.
     */
    public final MaterialRadioButton currentParentButton;
    /**
     * The date-of-birth input itself, distinct from its wrapper dateOfBirthWrapper and the hint
     * text dateOfBirthFormatHint.
     */
    public final TextInputEditText dateOfBirth;
    public final TextView dateOfBirthFormatHint;
    public final ValidatedTextInputLayout dateOfBirthWrapper;
    /**
     * Nested TextPairBinding built from the errors_view child, so its inner views are reached
     * through this binding rather than as plain views.
     */
    public final TextPairBinding errorsView;
    public final TextInputEditText firstName;
    public final ValidatedTextInputLayout firstNameWrapper;
    public final MaterialRadioButton futureParentButton;
    /**
     * Plain View from i_am_error_background; no cast is applied, so any view type in the layout
     * satisfies it.
     */
    public final View iAmErrorBackground;
    /**
     * Comes from i_am_error_background_underline; the field name drops the word background.
     */
    public final View iAmErrorUnderline;
    public final TextView iAmErrorText;
    /**
     * Bound to the id i_am; the constructor receives it as textView2.
     */
    public final TextView iAmLabel;
    public final RadioGroup iAmRadioGroup;
    /**
     * Bound to last_name; unlike firstName, the field carries an Input suffix.
     */
    public final TextInputEditText lastNameInput;
    public final ValidatedTextInputLayout lastNameWrapper;
    /**
     * MaterialButton from next_btn; the cast fails at bind time if the layout uses another button
     * type.
     */
    public final MaterialButton nextButton;
    public final TextView requiredFields;
    /**
     * Returned by getRoot; bind passes the same ScrollView for this and scrollView, so the two are
     * always one object.
     */
    private final ScrollView rootView;
    public final ScrollView scrollView;

    /**
     * Arguments arrive in the order bind looks the ids up, and same-typed ones, such as the four
     * TextViews or the three TextInputEditTexts, are told apart only by position, so a new child
     * must be inserted at matching spots in bind and here.
     */
    private FragmentUserDetailsBinding(ScrollView scrollView, AvatarBinding avatarBinding, Guideline guideline, Guideline guideline2, MaterialRadioButton materialRadioButton, TextInputEditText textInputEditText, TextView textView, ValidatedTextInputLayout validatedTextInputLayout, TextPairBinding textPairBinding, TextInputEditText textInputEditText2, ValidatedTextInputLayout validatedTextInputLayout2, MaterialRadioButton materialRadioButton2, TextView textView2, View view, View view2, TextView textView3, RadioGroup radioGroup, TextInputEditText textInputEditText3, ValidatedTextInputLayout validatedTextInputLayout3, MaterialButton materialButton, TextView textView4, ScrollView scrollView2) {
        this.rootView = scrollView;
        this.avatarViewHolder = avatarBinding;
        this.bodyGuidelineEnd = guideline;
        this.bodyGuidelineStart = guideline2;
        this.currentParentButton = materialRadioButton;
        this.dateOfBirth = textInputEditText;
        this.dateOfBirthFormatHint = textView;
        this.dateOfBirthWrapper = validatedTextInputLayout;
        this.errorsView = textPairBinding;
        this.firstName = textInputEditText2;
        this.firstNameWrapper = validatedTextInputLayout2;
        this.futureParentButton = materialRadioButton2;
        this.iAmLabel = textView2;
        this.iAmErrorBackground = view;
        this.iAmErrorUnderline = view2;
        this.iAmErrorText = textView3;
        this.iAmRadioGroup = radioGroup;
        this.lastNameInput = textInputEditText3;
        this.lastNameWrapper = validatedTextInputLayout3;
        this.nextButton = materialButton;
        this.requiredFields = textView4;
        this.scrollView = scrollView2;
    }

    /**
     * i is set to each id just before its lookup, so the exception at the end names the first of
     * the twenty children that came back null; for example, a layout without next_btn passes
     * eighteen checks, leaves i at R.id.next_btn and reports that resource name, and
     * required_fields is never examined.
     */
    public static FragmentUserDetailsBinding bind(View view) {
        int i = R.id.avatar_view_holder;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.avatar_view_holder);
        if (findChildViewById != null) {
            // The avatar child is turned into its binding at once, so a failure inside
            // AvatarBinding.bind is thrown before any later id here is checked.
            AvatarBinding bind = AvatarBinding.bind(findChildViewById);
            i = R.id.body_guideline_end;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.body_guideline_end);
            if (guideline != null) {
                i = R.id.body_guideline_start;
                Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(view, R.id.body_guideline_start);
                if (guideline2 != null) {
                    i = R.id.current_parent;
                    // Each cast is checked only at runtime: a view with the right id but the wrong
                    // class throws ClassCastException instead of the NullPointerException below.
                    MaterialRadioButton materialRadioButton = (MaterialRadioButton) ViewBindings.findChildViewById(view, R.id.current_parent);
                    if (materialRadioButton != null) {
                        i = R.id.date_of_birth;
                        TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.date_of_birth);
                        if (textInputEditText != null) {
                            i = R.id.date_of_birth_format_hint;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.date_of_birth_format_hint);
                            if (textView != null) {
                                i = R.id.date_of_birth_wrapper;
                                ValidatedTextInputLayout validatedTextInputLayout = (ValidatedTextInputLayout) ViewBindings.findChildViewById(view, R.id.date_of_birth_wrapper);
                                if (validatedTextInputLayout != null) {
                                    i = R.id.errors_view;
                                    // errors_view is found as a plain View and then bound as a
                                    // TextPairBinding, in the same way as the avatar child.
                                    View findChildViewById2 = ViewBindings.findChildViewById(view, R.id.errors_view);
                                    if (findChildViewById2 != null) {
                                        TextPairBinding bind2 = TextPairBinding.bind(findChildViewById2);
                                        i = R.id.first_name;
                                        TextInputEditText textInputEditText2 = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.first_name);
                                        if (textInputEditText2 != null) {
                                            i = R.id.first_name_wrapper;
                                            ValidatedTextInputLayout validatedTextInputLayout2 = (ValidatedTextInputLayout) ViewBindings.findChildViewById(view, R.id.first_name_wrapper);
                                            if (validatedTextInputLayout2 != null) {
                                                i = R.id.future_parent;
                                                MaterialRadioButton materialRadioButton2 = (MaterialRadioButton) ViewBindings.findChildViewById(view, R.id.future_parent);
                                                if (materialRadioButton2 != null) {
                                                    i = R.id.i_am;
                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.i_am);
                                                    if (textView2 != null) {
                                                        i = R.id.i_am_error_background;
                                                        // The two error decoration views are kept as plain
                                                        // Views and need no cast.
                                                        View findChildViewById3 = ViewBindings.findChildViewById(view, R.id.i_am_error_background);
                                                        if (findChildViewById3 != null) {
                                                            i = R.id.i_am_error_background_underline;
                                                            View findChildViewById4 = ViewBindings.findChildViewById(view, R.id.i_am_error_background_underline);
                                                            if (findChildViewById4 != null) {
                                                                i = R.id.i_am_error_text;
                                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.i_am_error_text);
                                                                if (textView3 != null) {
                                                                    i = R.id.i_am_radio_group;
                                                                    RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.i_am_radio_group);
                                                                    if (radioGroup != null) {
                                                                        i = R.id.last_name;
                                                                        TextInputEditText textInputEditText3 = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.last_name);
                                                                        if (textInputEditText3 != null) {
                                                                            i = R.id.last_name_wrapper;
                                                                            ValidatedTextInputLayout validatedTextInputLayout3 = (ValidatedTextInputLayout) ViewBindings.findChildViewById(view, R.id.last_name_wrapper);
                                                                            if (validatedTextInputLayout3 != null) {
                                                                                i = R.id.next_btn;
                                                                                MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.next_btn);
                                                                                if (materialButton != null) {
                                                                                    i = R.id.required_fields;
                                                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.required_fields);
                                                                                    if (textView4 != null) {
                                                                                        // The root is cast only after all twenty children
                                                                                        // are found, so a missing child is reported before a
                                                                                        // wrong root type. The one ScrollView fills both
                                                                                        // rootView and scrollView.
                                                                                        ScrollView scrollView = (ScrollView) view;
                                                                                        ScrollView scrollView2 = scrollView;
                                                                                        return new FragmentUserDetailsBinding(scrollView, bind, guideline, guideline2, materialRadioButton, textInputEditText, textView, validatedTextInputLayout, bind2, textInputEditText2, validatedTextInputLayout2, materialRadioButton2, textView2, findChildViewById3, findChildViewById4, textView3, radioGroup, textInputEditText3, validatedTextInputLayout3, materialButton, textView4, scrollView2);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored id into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static FragmentUserDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup lets the root get the parent's layout params, while attaching is left
        // to addView so bind receives the inflated ScrollView rather than the parent; viewGroup
        // must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.fragment_user_details, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }
}
