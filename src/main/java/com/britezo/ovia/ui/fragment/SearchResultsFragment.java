/*
 * Base screen for searching. It puts a search field and a clear button in the options menu and
 * shows results through the adapter that createAdapter returns. One area is switched between
 * progress, message and content through ProgressToggleController. The message view, when the
 * layout has one, offers the current keyword as a new entry. Clicking it passes the adapter's
 * custom result to onResultClicked, just as a row click would. Subclasses supply the adapter and
 * handle the clicks.
 */
package com.britezo.ovia.ui.fragment;

import decoration.ListItemDecoration;
import app.resources.ColorResources;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;
import app.resources.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.ProgressToggleController;
import com.britezo.ovia.utils.AppUtils;
import com.squareup.phrase.Phrase;

public abstract class SearchResultsFragment<T extends SearchResult> extends OviaBaseFragment implements SearchResultsAdapter.OnResultClickListener, View.OnClickListener {
    protected RecyclerView resultsRecyclerView;
    protected View clearButton;
    protected TextView messageView;
    /**
     * Not assigned in this class; showEmptyState reads it as it stands.
     */
    protected String keyword;

    private ProgressToggleController progressToggle;
    protected EditText searchEditText;
    protected SearchResultsAdapter searchAdapter;

    private void showKeyboard() {
        AppUtils.showKeyboardDelayed(getActivity(), searchEditText);
    }

    private void focusSearchInput() {
        searchEditText.requestFocus();
        // Focus is requested now, and the keyboard request is posted 200 ms later on the field.
        searchEditText.postDelayed(this::showKeyboard, 200);
    }

    protected void showEmptyState() {
        // Needs onViewCreated to have run, since progressToggle is created there.
        progressToggle.show(ProgressShowToggle.State.MESSAGE);
        if (messageView != null) {
            // The custom-result label, built from keyword, is nested into the empty-state text
            // through its more placeholder.
            CharSequence more = Phrase.from(getResources(), StringRes.customResultLabel)
                    .put("keyword", keyword)
                    .format();
            CharSequence msg = Phrase.from(getResources(), StringRes.emptyStateMessage)
                    .put("more", more)
                    .format();
            messageView.setText(msg);
        }
    }

    protected void showLoading() {
        progressToggle.show(ProgressShowToggle.State.PROGRESS);
    }

    protected void showContent() {
        progressToggle.show(ProgressShowToggle.State.CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.searchClear) {
            searchEditText.setText(null);
        } else if (v.getId() == ViewIds.searchMessage) {
            // Tapping the message counts as choosing the custom result.
            onResultClicked(searchAdapter.getCustomResult());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and that is where searchEditText and
        // clearButton are found.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes any items already in the menu so that only the search menu remains.
        menu.clear();
        inflater.inflate(MenuRes.searchMenu, menu);

        MenuItem searchMenu = menu.findItem(ViewIds.searchItem);
        View view = searchMenu.getActionView();
        // searchEditText and clearButton live in the menu item's action view, not the fragment
        // layout, so they are null until the menu is created.
        searchEditText = view.findViewById(ViewIds.searchInput);

        clearButton = view.findViewById(ViewIds.searchClear);
        ViewCompat.setAccessibilityDelegate(clearButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(getString(StringRes.clearButtonDescription));
            }
        });
        clearButton.setOnClickListener(this);
        searchEditText.setHint(StringRes.searchHint);
        // Each menu creation refocuses the field and opens the keyboard again.
        focusSearchInput();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.searchResultsLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is given the results list id as its content view.
        progressToggle = new ProgressToggleController(getActivity(), view, ViewIds.searchResults);

        // The fragment is the adapter's click listener, so row clicks arrive at onResultClicked.
        searchAdapter = createAdapter(this);

        resultsRecyclerView = view.findViewById(ViewIds.searchResults);
        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultsRecyclerView.setAdapter(searchAdapter);
        resultsRecyclerView.addItemDecoration(new ListItemDecoration());
        messageView = view.findViewById(ViewIds.searchMessage);
        // The message view is optional in the layout. When present it is clickable and colored
        // like the custom row.
        if (messageView != null) {
            messageView.setOnClickListener(this);
            messageView.setTextColor(ContextCompat.getColor(view.getContext(), ColorResources.customResultColor));
        }
    }

    protected abstract SearchResultsAdapter createAdapter(SearchResultsAdapter.OnResultClickListener listener);
}
