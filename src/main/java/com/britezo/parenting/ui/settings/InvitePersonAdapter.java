/*
 * Drives a RecyclerView invite form with a header at position 0 and one row per child at positions
 * 1 to n. The header shows role-specific text plus first-name and email inputs. Each child row has
 * a checkbox and a relationship spinner. The adapter owns the form state (name, email, selected
 * child ids, highlighted row), and the holders write into it through text watchers,
 * ChildSelectionListener callbacks and direct ChildProfile updates. validateForm checks that state
 * and records the first failing row in highlightedPosition. onBindViewHolder then passes that row
 * to its holder as the flag that shows errors.
 */
package com.britezo.parenting.ui.settings;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.validation.LengthValidator;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.TextWatcherAdapter;
import com.britezo.parenting.R;
import com.britezo.parenting.services.network.update.ChildProfile;
import com.britezo.parenting.ui.settings.children.ChildSelectionListener;
import com.britezo.parenting.ui.view.MaterialSpinner;
import com.squareup.picasso.Picasso;

import database.ParentingDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.RelationshipType;

import spans.SpannableUtils;

import phrase.PhraseBuilder;

public class InvitePersonAdapter extends RecyclerView.Adapter implements ChildSelectionListener {

    /**
     * View type for child rows; it only has to differ from HEADER.
     */
    private static final int CHILD = 8;

    /**
     * Binds one child row: checkbox changes are reported to the listener, while spinner selections
     * are written straight into the bound ChildProfile, which is the same object the adapter's
     * children list holds.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {

        CircularImageView avatarView;
        TextView nameView;
        CheckBox checkBox;
        MaterialSpinner relationshipSpinner;

        /**
         * Loaded once per holder from the database; list indices are used to map spinner positions
         * to RelationshipType ids.
         */
        private List relationshipOptions;
        /**
         * Assigned by bind; handleClick and onItemSelected dereference it, so they rely on bind
         * having run first.
         */
        private ChildProfile child;
        private final ChildSelectionListener listener;

        ChildViewHolder(View v, ChildSelectionListener listener) {
            super(v);
            this.listener = listener;
            // Taps on the avatar or name only toggle the checkbox; the resulting checked-change
            // event is the single path that reports selection.
            View.OnClickListener l = this::handleClick;
            checkBox = v.findViewById(R.id.check_box);
            // Also fires when bindState calls setChecked with a changed value, reporting the bound
            // state back to the adapter; add and remove are idempotent there, so this does no
            // harm.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckboxChanged(buttonView, isChecked));
            avatarView = v.findViewById(R.id.ic_avatar);
            avatarView.setOnClickListener(l);
            nameView = v.findViewById(R.id.name);
            nameView.setOnClickListener(l);
            relationshipSpinner = v.findViewById(R.id.relationship);
            setupRelationshipSpinner();
        }

        private void setupRelationshipSpinner() {
            Context context = itemView.getContext();
            // Each new holder queries the ParentingDatabase singleton for the option list.
            relationshipOptions = ParentingDatabase.getInstance().getRelationshipTypes(context.getResources());
            ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, relationshipOptions);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            relationshipSpinner.setAdapter(adapter);
            relationshipSpinner.setOnItemSelectedListener(this);
        }

        private void onCheckboxChanged(CompoundButton buttonView, boolean isChecked) {
            handleClick(buttonView);
        }

        private void showRelationshipError() {
            relationshipSpinner.setError(R.string.relationship_required);
        }

        /**
         * Posts to the spinner's message queue so the error is applied after the current bind pass
         * instead of immediately.
         */
        private void postRelationshipError() {
            relationshipSpinner.post(() -> showRelationshipError());
        }

        /**
         * Relation -1 (or any negative value) selects position 0. Otherwise the option whose id
         * matches is selected one slot further on: a match at index 2 selects 3. If no option
         * matches, the selection is left unchanged.
         */
        private void selectRelationship() {
            if (child.getRelation() >= 0) {
                for (int i = 0; i < relationshipOptions.size(); i++) {
                    if (((RelationshipType) relationshipOptions.get(i)).getId() == child.getRelation()) {
                        relationshipSpinner.setSelection(i + 1);
                        break;
                    }
                }
            } else {
                relationshipSpinner.setSelection(0);
            }
        }

        /**
         * The error is either posted or cleared, so a recycled row never keeps a previous child's
         * error; the default child avatar covers both loading and load failure.
         */
        private void bindState(boolean isChecked, boolean showError) {
            checkBox.setChecked(isChecked);
            nameView.setText(child.getName());
            selectRelationship();
            if (showError) {
                postRelationshipError();
            } else {
                relationshipSpinner.setError(null);
            }
            Picasso.get()
                    .load(child.getImage())
                    .placeholder(R.drawable.ic_default_avatar_child)
                    .error(R.drawable.ic_default_avatar_child)
                    .into(avatarView);
        }

        /**
         * The child must be assigned before bindState, because a checkbox change inside it calls
         * back into handleClick, which reads the child's id.
         */
        void bind(ChildProfile child, boolean isChecked, boolean showError) {
            this.child = child;
            bindState(isChecked, showError);
        }

        /**
         * Without a listener nothing happens, so the avatar and name taps do not toggle the
         * checkbox either.
         */
        void handleClick(View v) {
            ChildSelectionListener listener = this.listener;
            if (listener != null) {
                if (v != checkBox) {
                    checkBox.toggle();
                } else {
                    listener.setChildSelected(child.getChildId(), checkBox.isChecked());
                }
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A negative position stores -1, the marker validateForm treats as missing; any other
            // position stores the id of the option at that index without the offset used in
            // selectRelationship.
            if (parent.getId() == R.id.relationship) {
                if (position < 0) {
                    child.setRelation(-1);
                } else {
                    child.setRelation(((RelationshipType) relationshipOptions.get(position)).getId());
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private static final int HEADER = 2;

    /**
     * Renders the role-specific title, description and icon, relays name and email edits to the
     * adapter, and forwards contacts-button taps to the adapter's listener.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView descriptionView;
        private final TextView titleView;
        private final ValidatedTextInputLayout firstNameLayout;
        private final ValidatedTextInputLayout emailLayout;
        private final InvitePersonAdapter adapter;
        /**
         * 1 means admin and 2 means follower, as set by selectAdmin and selectFollower;
         * updateViews treats any value other than 1 as follower.
         */
        private int mode;

        /**
         * The link inside the admin description switches to follower mode and the follower link
         * switches to admin mode, so the two actions are crossed on purpose.
         */
        private final Runnable adminClickAction = () -> selectFollower();
        private final Runnable followerClickAction = () -> selectAdmin();

        HeaderViewHolder(@NonNull View itemView, InvitePersonAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            iconView = itemView.findViewById(R.id.img_family_subscribers);
            descriptionView = itemView.findViewById(R.id.description);
            titleView = itemView.findViewById(R.id.title);

            firstNameLayout = itemView.findViewById(R.id.first_name_wrapper);
            emailLayout = itemView.findViewById(R.id.email_wrapper);

            // Without a LinkMovementMethod, the clickable spans built in updateViews would not
            // respond to taps.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

            // Each edit is copied into the adapter and clears the error. The setText calls in
            // updateViews fire this watcher too, which is why bind runs validateInputs only after
            // updateViews.
            firstNameLayout.getEditText().addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable text) {
                    adapter.setFirstName(text.toString());
                    firstNameLayout.setErrorEnabled(false);
                }
            });

            emailLayout.getEditText().addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable text) {
                    adapter.setEmail(text.toString());
                    emailLayout.setErrorEnabled(false);
                }
            });

            Button contactsButton = itemView.findViewById(R.id.invitation_contacts_button);
            contactsButton.setOnClickListener(v -> onContactsClick(v));
        }

        private void onContactsClick(View v) {
            notifyContactsRequested();
        }

        private void notifyContactsRequested() {
            if (adapter.getListener() != null) {
                adapter.getListener().onContactsRequested();
            }
        }

        /**
         * The name is checked first; when it is missing, that error is shown and focused, and the
         * email is not checked at all.
         */
        private void validateInputs() {
            Context context = itemView.getContext();
            if (!adapter.hasFirstName()) {
                firstNameLayout.setErrorEnabled(true);
                firstNameLayout.setError(context.getString(R.string.user_name_required));
                firstNameLayout.requestFocus();
                return;

            } else {
                firstNameLayout.setErrorEnabled(false);
            }

            // validateEmail has already set the error text and focus on failure; only the enabled
            // flag is set here.
            emailLayout.setErrorEnabled(!adapter.validateEmail(emailLayout));
        }

        /**
         * The new mode lives only in this holder and the listener; a later bind resets it to the
         * adapter's sectionType.
         */
        private void selectAdmin() {
            mode = 1;
            updateViews();

            if (adapter.getListener() != null) {
                adapter.getListener().onRoleSelected(mode);
            }
        }

        private void selectFollower() {
            mode = 2;
            updateViews();

            if (adapter.getListener() != null) {
                adapter.getListener().onRoleSelected(mode);
            }
        }

        /**
         * Rebuilds the title and description for the current mode, then writes the adapter's
         * stored email and name back into the inputs.
         */
        private void updateViews() {
            Context context = itemView.getContext();
            if (mode == 1) {
                iconView.setVisibility(View.GONE);

                String adminCapability = context.getString(R.string.what_can_admin_do).toUpperCase() + "\n\n";
                // The length includes the two newlines: a 20-character heading gives 22, so the
                // centred span covers [0, 22), the heading plus its blank line.
                int adminCapabilityLength = adminCapability.length();

                CharSequence adminAllAuthorities = PhraseBuilder.from(context.getResources(), R.string.msg_invite_admin_description_start)
                        .put("admin_authority", "[bold]")
                        .format();

                // The heading and the formatted start message are joined first, so the bold and
                // centring spans both index into this one string.
                Spannable all = SpannableUtils.makeBold(context, adminCapability + adminAllAuthorities.toString(), context.getString(R.string.all));

                all.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, adminCapabilityLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                CharSequence learnMore = PhraseBuilder.from(context.getResources(), R.string.msg_invite_admin_description_end)
                        .put("clickable_text", "[click]")
                        .format();

                // The end message gets its own leading blank line, and the invite-friends phrase
                // in it runs adminClickAction when tapped.
                Spannable addMember = AppUtils.makeClickableText(
                        context,
                        "\n\n" + learnMore.toString(),
                        context.getString(R.string.invite_friends_family_cap_word),
                        adminClickAction,
                        true,
                        false);

                // TextUtils.concat keeps the spans of both parts, unlike plain string
                // concatenation.
                descriptionView.setText(TextUtils.concat(all, addMember));
                titleView.setText(R.string.add_family_admin_cap_words);
            } else {
                iconView.setVisibility(View.VISIBLE);

                String learnMore = PhraseBuilder.from(context.getResources(), R.string.msg_invite_followers_description)
                        .put("clickable_text", "[click]")
                        .format()
                        .toString();

                Spannable descriptionLinked = AppUtils.makeClickableText(
                        context,
                        learnMore,
                        context.getString(R.string.find_out_more),
                        followerClickAction,
                        true,
                        false);

                descriptionView.setText(descriptionLinked);
                titleView.setText(R.string.add_follower_cap_words);
            }

            emailLayout.getEditText().setText(adapter.getEmail());
            firstNameLayout.getEditText().setText(adapter.getFirstName());
        }

        /**
         * showErrors is true only when the adapter's highlightedPosition is 0, meaning
         * validateForm failed on the name or email.
         */
        void bind(int markMode, boolean showErrors) {
            this.mode = markMode;
            updateViews();

            if (showErrors) {
                validateInputs();
            }
        }
    }

    /**
     * -1 marks no error. An empty email gives you_must_enter_email, and a value failing
     * LengthValidator gives please_enter_valid_email. A null layout makes this a pure check, as
     * validateForm uses it; errors are drawn only when a layout is passed.
     */
    private boolean validateEmail(ValidatedTextInputLayout emailLayout) {
        int errorMsg = -1;
        if (TextUtils.isEmpty(email)) {
            errorMsg = R.string.you_must_enter_email;

        } else if (!new LengthValidator().isValid(email)) {
            errorMsg = R.string.please_enter_valid_email;
        }

        if (emailLayout != null && errorMsg != -1) {
            emailLayout.setError(emailLayout.getContext().getString(errorMsg));
            emailLayout.requestFocus();
        }

        return errorMsg == -1;
    }

    private boolean hasFirstName() {
        return !TextUtils.isEmpty(firstName);
    }

    /**
     * Shifts by one for the header, so position 1 maps to children[0].
     */
    private ChildProfile getChild(int position) {
        return (ChildProfile) children.get(position - 1);
    }

    /**
     * Holds child ids. setChildren fills it with every child, and setChildSelected adds or removes
     * one id at a time.
     */
    private final Set selectedChildIds = new HashSet();

    /**
     * Initial role mode passed to the header on every bind.
     */
    private final int sectionType;

    /**
     * Row that should display validation errors, or NO_POSITION when none should; only
     * validateForm changes it.
     */
    private int highlightedPosition = RecyclerView.NO_POSITION;

    interface InvitePersonListener {
        void onRoleSelected(int mode);

        void onContactsRequested();

        void onNoChildSelected();
    }

    /**
     * Empty until setChildren is called, so the adapter starts with just the header.
     */
    private List children = Collections.emptyList();

    private String firstName;
    private String email;

    private final InvitePersonListener listener;

    InvitePersonAdapter(int sectionType, InvitePersonListener listener) {
        this.sectionType = sectionType;
        this.listener = listener;
    }

    private InvitePersonListener getListener() {
        return listener;
    }

    private void setEmail(String text) {
        email = text;
    }

    private void setFirstName(String text) {
        firstName = text;
    }

    @Override
    public void setChildSelected(int childId, boolean isChecked) {
        if (isChecked) {
            selectedChildIds.add(childId);
        } else {
            selectedChildIds.remove(childId);
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per child, so an empty list still gives 1.
        return 1 + children.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a child's id changes whenever the list above it changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }

        return CHILD;
    }

    /**
     * The result follows the children list order, not the order of selection; selected ids with no
     * matching child are skipped.
     */
    List<ChildProfile> getSelectedChildren() {
        List data = new ArrayList();

        for (ChildProfile child : (List<ChildProfile>) children) {
            if (selectedChildIds.contains(child.getChildId())) {
                data.add(child);
            }
        }

        return data;
    }

    String getEmail() {
        return email;
    }

    String getUserName() {
        return firstName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(sectionType, highlightedPosition == position);
            return;
        }

        if (holder instanceof ChildViewHolder) {
            ChildViewHolder viewHolder = (ChildViewHolder) holder;
            ChildProfile child = getChild(position);
            boolean showError = highlightedPosition == position;
            viewHolder.bind(child, selectedChildIds.contains(child.getChildId()), showError);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case CHILD:
                return new ChildViewHolder(inflater.inflate(R.layout.row_child_to_invite, parent, false), this);
            case HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.row_invitation_header, parent, false), this);
            default:
                throw new RuntimeException("Unknown view type");
        }
    }

    String getFirstName() {
        return firstName;
    }

    /**
     * Replaces the list, checks every child and resets each relation to -1 on the passed profiles
     * themselves, so every child starts selected and still needs a relationship.
     */
    public void setChildren(List list) {
        this.children = list;

        selectedChildIds.clear();
        for (ChildProfile profile : (List<ChildProfile>) list) {

            profile.setRelation(-1);
            selectedChildIds.add(profile.getChildId());
        }

        notifyDataSetChanged();
    }

    /**
     * Null values become empty strings; nothing is redrawn, so the header shows them at its next
     * bind.
     */
    void restoreState(String email, String firstName) {
        this.email = email == null ? "" : email;
        this.firstName = firstName == null ? "" : firstName;
    }

    /**
     * Checks run in order: email and name, which highlight row 0; then the selection, which is not
     * empty; then the relationship of each selected child. Example: children [A, B], where only B
     * is selected and B's relation is -1, gives highlight 2. An empty selection only notifies the
     * listener and leaves highlightedPosition as it was.
     */
    boolean validateForm(RecyclerView recyclerView) {
        if (!validateEmail(null) || !hasFirstName()) {
            highlightedPosition = 0;
            notifyItemChanged(0);
            recyclerView.scrollToPosition(highlightedPosition);
            return false;
        }

        if (selectedChildIds.isEmpty()) {
            listener.onNoChildSelected();
            return false;
        }

        for (int i = 0; i < children.size(); ++i) {
            ChildProfile child = (ChildProfile) children.get(i);
            if (selectedChildIds.contains(child.getChildId()) && child.getRelation() == -1) {
                highlightedPosition = i + 1;
                notifyItemChanged(highlightedPosition);
                recyclerView.scrollToPosition(highlightedPosition);
                return false;
            }
        }
        highlightedPosition = RecyclerView.NO_POSITION;
        return true;
    }
}
