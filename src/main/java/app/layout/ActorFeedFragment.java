/*
 * Base screen that shows a presenter's items in a primary list and an optional secondary list,
 * with a progress toggle for loading, error and content states. onAttach creates the presenter and
 * view holder factory, onViewCreated builds both adapters from that factory and wires the views,
 * and onDestroyView drops them. View-facing calls therefore work only between onViewCreated and
 * onDestroyView. The progress toggle's retry action calls presenter.refresh. Subclasses supply the
 * presenter.
 */
package app.layout;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.domain.model.OviaActor;
import com.britezo.ovia.ui.activity.OviaVideoActivity;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.ProgressToggleController;
import com.britezo.ovia.utils.DeepLinkUtils;

import analytics.Analytics;
import decoration.ItemSpacingDecoration;
import holders.ViewHolderFactory;
import snackbar.SnackbarUtils;

import java.util.List;

public abstract class ActorFeedFragment<T extends ActorPresenter> extends BaseFragment
        implements ActorFeedView, ActorActionHandler {

    private View loadingView;
    private RecyclerView recyclerView;
    private ViewGroup emptyContainer;
    protected ActorPresenter presenter;
    /**
     * Set by setActorName and returned as the screen name for analytics tracking.
     */
    private String actorName ;
    /**
     * Limits setActorName's screen tracking to once per resume; it is cleared in onPause and set
     * in onResume when a name already exists.
     */
    private boolean hasRequestedActor = false;
    protected ProgressToggleController progressToggle;
    protected ActorFeedAdapter primaryAdapter;
    private ActorFeedAdapter secondaryAdapter;
    protected ViewHolderFactory adapterFactory;

    private void refreshContent() {
        presenter.refresh();
    }

    public ActorFeedAdapter createAdapter() {
        return new ActorFeedAdapter(adapterFactory);
    }

    protected ViewHolderFactory createViewHolderFactory() {
        return new ViewHolderFactory(this);
    }

    @Override
    public void showItems(List items) {
        primaryAdapter.setItems(items);
    }

    /**
     * When both lists are empty, the whole screen switches to the error state showing the message.
     * Otherwise the loaded rows stay visible and the message appears in a snackbar over the
     * fragment view.
     */
    public void showError(String message) {
        if (primaryAdapter.getItemCount() == 0 && secondaryAdapter.getItemCount() == 0) {
            progressToggle.setErrorMessage(message);
            progressToggle.setState(ProgressShowToggle.State.ERROR);
        } else {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            SnackbarUtils.make(getView(), message,
                    -1).show();
        }
    }

    @Override
    public void showNetworkError() {
        Context context = requireContext();
        showError(NetworkUtils.getGeneralizedErrorMessage(context));
    }

    @Override
    public void refreshPrimaryList() {
        // Rebinds every existing row in place without changing the item set; skipped when the list
        // is empty.
        if (primaryAdapter.getItemCount() == 0) {
            return;
        }
        primaryAdapter.notifyItemRangeChanged(0, primaryAdapter.getItemCount());
    }

    @Override
    public void refreshSecondaryList() {
        if(secondaryAdapter.getItemCount() == 0)
            return;
        secondaryAdapter.notifyItemRangeChanged(0,secondaryAdapter.getItemCount());
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Tracks only if nothing was tracked since the last pause. Setting "A" after attach tracks
     * "A". After a pause and a resume with "A" still set, the flag is true again, so a later
     * setActorName("B") does not track.
     */
    @Override
    public void setActorName(String actorName) {
        this.actorName = actorName;
        if (!hasRequestedActor) {
            Analytics.trackScreen(getActivity(), getScreenName());
            hasRequestedActor = true;
        }
    }

    /**
     * Runs before onViewCreated, which needs adapterFactory to build both adapters.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.presenter = createPresenter();
        this.adapterFactory = createViewHolderFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(FeedLayoutIds.id,container, false);
    }

    /**
     * Detaches the secondary adapter and clears view fields so the fragment keeps no reference to
     * the destroyed view tree; the primary RecyclerView is a local and is not touched here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        this.secondaryAdapter = null;
        this.primaryAdapter = null;
        this.progressToggle = null;
        this.loadingView = null;
        this.emptyContainer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        hasRequestedActor = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getScreenName())) {
            hasRequestedActor = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = view.findViewById(FeedViewIds.emptyContainer);
        primaryAdapter = createAdapter();
        RecyclerView primaryRecyclerView = view.findViewById(FeedViewIds.primaryRecyclerView);
        // With a zero change duration, the range rebinds from refreshPrimaryList update rows
        // without an animated change.
        primaryRecyclerView.getItemAnimator().setChangeDuration(0L);
        primaryRecyclerView.setAdapter(primaryAdapter);
        primaryRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        primaryRecyclerView.addItemDecoration(new ItemSpacingDecoration());

        // Built directly instead of through createAdapter, so an override of createAdapter affects
        // only the primary list.
        secondaryAdapter = new ActorFeedAdapter(adapterFactory);
        recyclerView = view.findViewById(FeedViewIds.recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(secondaryAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        progressToggle = new ProgressToggleController(
                view.getContext(), view);
        // Retry calls refreshContent, which asks the presenter to refresh (by default this runs
        // its start()).
        progressToggle.setRetryAction(ActorFeedFragment.this::refreshContent);
        loadingView = view.findViewById(FeedViewIds.loadingView);
        if (loadingView != null) {
            loadingView.setClickable(false);
        }
    }

    @Override
    public void showSecondaryItems(List items) {
        // An empty list leaves the secondary list and its current items as they were.
        if(items.isEmpty())
            return;
        if(recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            if(loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setClickable(true);
            }
            secondaryAdapter.setItems(items);
        }
    }

    @Override
    public void hideContent() {
        // Hides nothing unless both the secondary list and the loading view exist in the layout.
        if(recyclerView != null && loadingView != null) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 6 launches the video screen from the formatted message if it is non-empty and an
     * activity is attached, without tracking. Type 2 tracks the actor, then opens a deep link
     * built from its name and messages. Types 1 and 3 track, then open a deep link built from
     * resources and the actor. Any other type does nothing.
     */
    @Override
    public void handleActor(OviaActor actor) {
        String msg;
        int actorType = actor.getActorType();
        switch (actorType) {
            case 6:
                msg = DeepLinkUtils.formatMessage(actor.getActorName(), actor.getMessages());
                if (!TextUtils.isEmpty(msg) && getActivity() != null) {
                    OviaVideoActivity.launchFromUrl(getActivity(), msg);
                }
                break;
            case 2:
                presenter.sendActor(actor);
                msg = DeepLinkUtils.formatMessage(actor.getActorName(), actor.getMessages());
                DeepLinkUtils.openDeepLink(getActivity(), msg);
                break;
            case 1:
            case 3:
                presenter.sendActor(actor);
                msg = DeepLinkUtils.formatActorMessage(getActivity().getResources(), actor);
                DeepLinkUtils.openDeepLink(getActivity(), msg);
                break;
            default:
        }
    }

    @Override
    public String getScreenName() {
        return actorName;
    }

    @Override
    public void setProgressState(ProgressShowToggle.State state) {
        progressToggle.setState(state);
    }

    protected abstract ActorPresenter createPresenter();
}
