/*
 * Onboarding screen that shows the inviter's children and a header built from the invitation,
 * which it reads from the InvitationActivity host in onCreate. Tapping done either accepts the
 * invitation at once or first shows YourPrivacyFragment, depending on AppUtils.isUsUser, and in
 * both cases logs a CountryCode event. Accepting goes through the host's step controller: it
 * redeems the code when the session has an access token, and otherwise signs up with the
 * invitation email and code.
 */
package com.britezo.parenting.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.AppPreferences;

import com.britezo.ovia.ui.fragment.YourPrivacyFragment;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.parenting.R;
import com.britezo.parenting.services.network.model.InvitationDetails;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import phrase.PhraseBuilder;

public class InvitationChildListFragment extends InjectingFragment {

  private InvitationDetails invitationDetails;
  /**
   * Package-visible so InvitationChildListFragment_MembersInjector can assign it.
   */
  AppPreferences userSession;

  public static InvitationChildListFragment newInstance() {
    return new InvitationChildListFragment();
  }

  private void acceptInvitation() {
    if (userSession.hasAccessToken()) {
      listener.getStepController().redeemInviteCode(invitationDetails.getInviteCode());
    } else {
      listener.getStepController().signUpWithInviteCode(invitationDetails.getEmailAddress(), invitationDetails.getInviteCode());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Requires the host to be an InvitationActivity whose details were set before this fragment
    // was created, because onViewCreated dereferences them.
    invitationDetails = ((InvitationActivity) getActivity()).getInvitationDetails();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_children, container, false);
  }

  @Override
  public String getScreenName() {
    return "ChildListFragment";
  }

  @Override
  public void onResume() {
    super.onResume();
    Analytics.trackScreen("AcceptInviteView");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    setToolbarTitle(R.string.invitation);

    TextView header = (TextView) view.findViewById(R.id.tv_header);
    // The header string's name key is filled with the invitee name from the invitation's user
    // data.
    CharSequence text = PhraseBuilder.from(getResources(), R.string.person_invited_you_header)
        .put("name", invitationDetails.getUserData().getInviteeName())
        .format();
    header.setText(text);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    RecyclerView rvChildList = (RecyclerView) view.findViewById(R.id.recycler_view);
    rvChildList.setLayoutManager(layoutManager);
    InviterChildrenAdapter adapter = new InviterChildrenAdapter(
        invitationDetails.getUserData().getChildren());
    rvChildList.setAdapter(adapter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation is handled by calling onSessionRefresh on the toolbar host and is consumed
        // here.
        toolbarHost.onSessionRefresh();
        return true;
      case R.id.action_done:
        if(AppUtils.isUsUser(userSession)) {
          acceptInvitation();
        } else {
          setToolbarTitle(R.string.privacy);
          YourPrivacyFragment fragment = new YourPrivacyFragment();
          fragment.setOnNextConfirmed(this::onPrivacyAccepted);
          toolbarHost.showFragment(fragment, "YourPrivacyFragment");
        }
        // Logged on every done tap, before any privacy confirmation. An empty user country code is
        // sent as a fixed placeholder, and source is the separate getCountryCode value.
        Map<String, String> map = new HashMap<>();
        map.put("country", userSession.getUserCountryCode().isEmpty() ? "XXXX" : userSession.getUserCountryCode());
        map.put("source", userSession.getCountryCode());
        Analytics.trackEvent("CountryCode", map);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * The Unit return lets this serve as the Kotlin callback given to setOnNextConfirmed.
   */
  private Unit onPrivacyAccepted() {
    acceptInvitation();
    return Unit.INSTANCE;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.done_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }
}
