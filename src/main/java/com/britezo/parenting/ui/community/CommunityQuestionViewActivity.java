/*
 * Opens the community question viewer, building launch intents that carry a list of question
 * entries plus the selected one. It wires the shared base activity to this app's presenter, parent
 * screen and search screen. While started it is registered on the default EventBus, and an
 * edit-audience event opens the audience editor for that question with its current selections.
 */
package com.britezo.parenting.ui.community;

import android.content.Context;
import android.content.Intent;

import audience.EditAudienceFragment;

import com.britezo.ovia.application.AppPresenter;
import com.britezo.ovia.data.model.Community;
import com.britezo.ovia.data.network.events.Events;
import com.britezo.ovia.model.CommunityQuestionExtraData;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.community.BaseCommunityQuestionViewActivity;
import com.britezo.ovia.ui.fragment.community.home.BaseCommunityHomeFragment;
import com.britezo.parenting.application.ParentingAppPresenter;
import com.britezo.parenting.ui.activities.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityQuestionViewActivity extends BaseCommunityQuestionViewActivity {

	/**
	 * Every intent factory ends here, so the list and the selected entry always use the same two
	 * extra keys.
	 */
	private static Intent buildIntent(Context context, ArrayList<CommunityQuestionExtraData> dataList, CommunityQuestionExtraData selectedData) {
		Intent intent = new Intent(context, CommunityQuestionViewActivity.class);
		intent.putParcelableArrayListExtra("question_data_list", dataList);
		intent.putExtra("current_question_data", selectedData);
		return intent;
	}

	public static Intent createIntentForQuestion(Context context, int questionId) {
		ArrayList<CommunityQuestionExtraData> dataList = new ArrayList<>(1);
		// The single entry is both the whole list and the selected item.
		CommunityQuestionExtraData selectedData = createQuestionExtraData(questionId, -1, false);
		dataList.add(selectedData);
		return buildIntent(context, dataList, selectedData);
	}

	public static Intent createSearchIntent(Context context, int questionId, String query) {
		// The same as a single-question intent, plus the search keyword.
		Intent intent = createIntentForQuestion(context, questionId);
		intent.putExtra("search_keyword", query);
		return intent;
	}

	public static Intent createPagingIntent(Context context, List<Community> communityList, Community selectedCommunity, boolean isPagingEnabled) {
		// The selected entry is built separately from the list entries.
		CommunityQuestionExtraData selectedData = createCommunityExtraData(selectedCommunity);
		ArrayList<CommunityQuestionExtraData> dataList = new ArrayList<>(communityList.size());
		for (Community community : communityList) {
			dataList.add(createCommunityExtraData(community));
		}
		Intent intent = buildIntent(context, dataList, selectedData);
		// The list must not be empty: the last item's timestamp is read and stored for paging, and
		// an empty list throws here.
		Community lastItem = communityList.get(communityList.size() - 1);
		intent.putExtra("extra_last_item_timestamp", lastItem.getTimestamp());
		intent.putExtra("enable_paging", isPagingEnabled);
		return intent;
	}

	@Override
	protected AppPresenter createPresenter() {
		return new ParentingAppPresenter(this);

	}

	@Override
	public Intent getSupportParentActivityIntent() {
		// Up navigation returns to the main activity showing the community home fragment, with
		// arguments built from 0.
		return MainActivity.createFragmentIntent(this, "CommunityHomeFragment", BaseCommunityHomeFragment.createArguments(0));
	}

	@Override
	protected void openSearchFragment() {
		BaseFragmentHolderActivity.launchFragment(this, "SearchCommunityFragment");
	}

	@SuppressWarnings("unused")
	public void onEvent(Events.EditQuestionAudience event) {
		Intent in = BaseFragmentHolderActivity.createIntent(this, "EditAudienceFragment",
				EditAudienceFragment.buildArguments(event.getQuestionId(), event.getSelections()));
		// Started for a result with request code 0.
		startActivityForResult(in, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is tied to start and stop, so events arrive only while the activity is
		// started, and each register call is matched by one unregister call.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

}
