/*
 * Onboarding host for an invitation. createIntent and start put the invite code in the launching
 * intent, and createInitialFragment passes it on to InvitationFragment. The activity also carries
 * the InvitationDetails that InvitationChildListFragment reads, saving it to and restoring it from
 * the instance state. After super.onCreate, ActivityLoader is given showOnboardingLayout to set
 * the onboarding layout.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.britezo.parenting.R;
import com.britezo.parenting.services.network.model.InvitationDetails;

import kotlin.Unit;

import loader.ActivityLoader;

public class InvitationActivity extends InvitationActivityBase implements AuthenticateFragment.AuthenticateFragmentInteractionListener {

    public static final String INVITE_CODE = "invite_code";
    private static final String INVITATION_DETAILS = "invitation_details";
    private InvitationDetails invitationDetails;

    public static Intent createIntent(Context context, String inviteCode) {
        return new Intent(context, InvitationActivity.class)
                .putExtra(INVITE_CODE, inviteCode);
    }

    public static void start(Context context, String inviteCode) {
        context.startActivity(createIntent(context, inviteCode));
    }

    @Override
    protected Fragment createInitialFragment() {
        Intent intent = getIntent();
        // Without an intent there is no code to pass, so the plain fragment is used.
        if (intent == null) {
            return InvitationFragment.Companion.newInstance();
        }

        String inviteCode = intent.getStringExtra(INVITE_CODE);
        // TextUtils.isEmpty treats a missing extra and an empty one alike, so both fall back to
        // the code-less fragment. Any other value, such as ABC123, is passed to newInstance.
        if (TextUtils.isEmpty(inviteCode)) {
            return InvitationFragment.Companion.newInstance();
        }

        return InvitationFragment.Companion.newInstance(inviteCode);
    }

    public InvitationDetails getInvitationDetails() {
        return invitationDetails;
    }

    /**
     * InvitationChildListFragment reads this in onCreate, so it must be set before that fragment
     * is created. It is kept in the saved state, so a recreated activity holds it again.
     */
    public void setInvitationDetails(InvitationDetails invitationDetails) {
        this.invitationDetails = invitationDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, which recreates a shown InvitationChildListFragment.
        if (savedInstanceState != null) {
            invitationDetails = (InvitationDetails) savedInstanceState.getSerializable(INVITATION_DETAILS);
        }
        super.onCreate(savedInstanceState);
        ActivityLoader.load(this, true, this::showOnboardingLayout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null; in that case the restore in onCreate yields null again.
        outState.putSerializable(INVITATION_DETAILS, invitationDetails);
    }

    /**
     * Returns Unit.INSTANCE so the method reference fits the Kotlin function that
     * ActivityLoader.load takes.
     */
    private Unit showOnboardingLayout() {
        setContentView(R.layout.activity_onboarding);
        return Unit.INSTANCE;
    }
}
