package app.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.OviaBaseFragment;
import com.britezo.ovia.ui.fragment.SearchResultsAdapter;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.ProgressToggleController;

import java.util.List;

import app.AppPreferences;
import web.WebViewFragment;

/**
 * Base of the article list screens: a list of articles with a progress state while loading and an
 * error state. Subclasses start their requests in loadData, which runs once the view exists, and
 * finish with showResults or showError. Tapping an article opens it in the web view.
 */
public abstract class BaseFragment extends OviaBaseFragment implements SearchResultsAdapter.OnResultClickListener {

    /** Injected by BaseFragmentInjector, which writes the field directly. */
    AppPreferences prefs;

    private ArticleListAdapter adapter;
    private ProgressToggleController progressToggle;

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(View.generateViewId());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ArticleListAdapter(inflater.getContext(), this);
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressToggle = new ProgressToggleController(inflater.getContext(), root, list.getId(),
                ProgressShowToggle.State.PROGRESS);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    protected void showResults(List articles) {
        adapter.setResults(articles, "");
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }

    /** A null error, or one without a message, shows the general error text. */
    protected void showError(RestError error) {
        progressToggle.showError(error != null ? error.getMessage() : null);
        progressToggle.setState(ProgressShowToggle.State.ERROR);
    }

    @Override
    public void onResultClicked(SearchResult result) {
        Article article = (Article) result;
        requireActivity().startActivity(WebViewFragment.createIntentForUrl(requireActivity(), article.getUrl(),
                article.getName()));
    }
}
