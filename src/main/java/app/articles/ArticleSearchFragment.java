/*
 * Article search screen built on the shared search-results fragment. Typing in the search field is
 * debounced and auto-searches from two characters on; the keyboard's search or done action
 * searches at once. Each search cancels any request still in flight, shows loading, and sends the
 * keyword to the REST service. The reply fills the adapter and logs analytics. A failure shows an
 * error snackbar. A translucent, clickable overlay covers the screen from view creation. It blocks
 * taps underneath and dismisses the keyboard, and it fades out once loading starts. Tapping a
 * result opens the article URL in a web view.
 */
package app.articles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.data.model.ArticleSearchResponse;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.SearchResultsAdapter;
import com.britezo.ovia.ui.fragment.SearchResultsFragment;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.DebounceTextWatcher;

import app.BaseApplication;
import analytics.Analytics;
import app.resources.ColorRes;
import snackbar.SnackbarUtils;
import web.WebViewFragment;

public class ArticleSearchFragment extends SearchResultsFragment<Article> implements TextView.OnEditorActionListener {

    /**
     * True from enqueueing a search until its callback reports success, failure or cancellation;
     * submitSearch uses it to decide whether searchCall must be cancelled first.
     */
    private boolean searching;
    private OviaCall searchCall;
    protected OviaCallback searchCallback = new CallbackAdapter() {
        // Results are applied only while a keyword is set; the list is still scrolled to the top
        // and content shown either way.
        public void handleResponse(ArticleSearchResponse response) {
            searching = false;
            if (!TextUtils.isEmpty(keyword)) {
                searchAdapter.updateResults(response.getArticles(), keyword, false);
                Analytics.logEvent("ArticleSearchResultsShown", "searchTerm", keyword);
            }

            resultsRecyclerView.scrollToPosition(0);
            showContent();
        }

        @Override
        public void onResponseFailed(RestError error) {
            // The flag is cleared before showing content so the next submitSearch does not cancel
            // an already-finished call.
            searching = false;
            showContent();
            SnackbarUtils.makeError(getView(), error, Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestCanceled() {
            // A cancelled call changes no UI, since the newer search that cancelled it owns the
            // loading state.
            searching = false;
        }

        @Override
        public void onResponseSucceeded(Object o) {
            // The cast assumes this callback is only given to the article search request, whose
            // success payload is an ArticleSearchResponse.
            handleResponse((ArticleSearchResponse) o);
        }
    };
    /**
     * Full-screen view added above the fragment's content in onViewCreated; stays null until then.
     */
    private View overlay;
    /**
     * Kept so its alpha, 170 of 255, can be set once and then animated.
     */
    private Drawable overlayBackground;
    private final TextWatcher searchTextWatcher = new DebounceTextWatcher() {
        @Override
        public void onDebouncedTextChanged(String text) {
            // Any non-empty text, even a single character, reveals the clear button; empty text
            // hides it.
            int visibility = text.length() > 0 ? View.VISIBLE : View.INVISIBLE;
            clearButton.setVisibility(visibility);

            // For example "a" only shows the clear button, while "ab" searches; two spaces also
            // reach submitSearch but it returns on the trimmed empty query.
            if (text.length() >= 2) {
                // will auto search when user typed enough letters
                submitSearch();
            }
        }
    };
    /**
     * Used only for fade-out: once alpha reaches 0 the overlay goes INVISIBLE, so it no longer
     * takes touches.
     */
    private final Animator.AnimatorListener overlayAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (overlay != null) {
                overlay.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The overlay is added as the parent's last child, so it is drawn on top of the other children
     * and fills the parent.
     */
    private View createOverlay(RelativeLayout parent) {
        View ov = new View(parent.getContext());
        ov.setBackgroundResource(ColorRes.searchOverlay);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        parent.addView(ov, params);

        // Add an onClickListener here so the underlying fragment objects are not clicked.
        ov.setClickable(true);
        ov.setOnClickListener(this::onOverlayClicked);

        overlayBackground = ov.getBackground();
        // Alpha is set on the background drawable, not on the view, and animateOverlay animates
        // that same drawable property.
        overlayBackground.setAlpha(170);

        return ov;
    }

    /**
     * Tapping the dimmed area ends editing without running a search.
     */
    private void onOverlayClicked(View v) {
        // Hide the soft keyboard and drop focus from the search field
        AppUtils.hideKeyboardFrom(getActivity(), searchEditText);
        searchEditText.clearFocus();
    }

    /**
     * Fading in an overlay that is already visible is skipped, so a second fade-in cannot restart
     * from transparent.
     */
    private void animateOverlay(boolean fadeIn) {
        if (overlay.getVisibility() == View.VISIBLE && fadeIn) {
            return;
        }

        if (fadeIn) {
            overlay.setVisibility(View.VISIBLE);
        }

        // Fade-in runs alpha 0 to 170 and fade-out 170 to 0, over 300 ms.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("alpha", fadeIn ? 0 : 170, fadeIn ? 170 : 0);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(overlay.getBackground(), pvh);
        objectAnimator.setDuration(300l);

        // Only fade-out needs the end listener; fade-in made the view visible before starting.
        if (!fadeIn) {
            objectAnimator.addListener(overlayAnimatorListener);
        }
        objectAnimator.start();
    }

    @Override
    protected SearchResultsAdapter createAdapter(SearchResultsAdapter.OnResultClickListener clickListener) {
        // The fragment itself, not the passed listener, receives result clicks through
        // onResultClicked.
        return new ArticleListAdapter(getActivity(), this);
    }

    @Override
    public String getScreenTitle() {
        return "OviaArticleSearchFragment";
    }

    @Override
    protected void showLoading() {
        super.showLoading();
        // Starting a search clears the dimming overlay so results can be seen and tapped.
        animateOverlay(false);
    }

    @Override
    public void onResultClicked(SearchResult searchResult) {
        // Every result in this adapter is treated as an Article; its name becomes the web view's
        // title.
        String articleUrl = ((Article) searchResult).getUrl();
        String title = searchResult.getName();
        getActivity().startActivity(WebViewFragment.createIntentForUrl(getActivity(), articleUrl, title));
    }

    protected OviaCall searchForArticles(String keyword) {
        return BaseApplication.getInstance().getRestService().performSearchForArticles(keyword, searchCallback);
    }

    /**
     * Call order: blank queries are ignored; loading is shown; any running call is cancelled; the
     * new call is enqueued and kept in searchCall; then the flag is set.
     */
    protected void submitSearch() {
        String query = searchEditText.getText().toString();

        if (TextUtils.isEmpty(query.trim())) {
            return;
        }

        // The untrimmed text is stored, so " cats" is searched and logged with its leading space.
        keyword = query;
        showLoading();
        if (searching) {
            searchCall.cancel();
        }
        enqueueCall(searchCall = searchForArticles(keyword));
        Analytics.logEvent("ArticleSearch", "searchTerm", keyword);
        // Set after enqueueing, so a later submitSearch knows searchCall is live until the
        // callback clears the flag.
        searching = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hooked up after the superclass builds the menu, so both keyboard actions and typing
        // reach this fragment.
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search and done both hide the keyboard and search; returning true consumes the action.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)) {
            AppUtils.hideKeyboardFrom(getActivity(), searchEditText);
            submitSearch();
            return true;
        }
        // Other editor actions keep their default handling.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackScreen("ArticleSearchView");
        // Results stay hidden until the first search shows content.
        resultsRecyclerView.setVisibility(View.INVISIBLE);
        // The fragment's root view must be a RelativeLayout, or this cast throws.
        overlay = createOverlay((RelativeLayout) view);
    }
}
