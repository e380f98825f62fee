/*
 * Loads the articles of one category and, when no title was passed in the arguments, also fetches
 * the category list to set the screen title. A pendingRequests counter joins the two requests, and
 * results or an error are shown only when it drops to zero. An article failure is stored in
 * loadError so it can still be shown if the title request finishes last. If no category matches
 * the id, the screen is closed via back navigation.
 */
package app.articles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.britezo.ovia.data.model.ArticlesByCategoryResponse;
import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.model.ArticleCategory;

import java.util.List;

import app.BaseApplication;

public class ArticlesByCategoryFragment extends HiltFragmentBase {

    private int categoryId;
    /**
     * Incremented before each request and decremented in its callback; for example both requests
     * make it 2, the articles reply brings it to 1 and nothing is shown until the title reply
     * reaches 0.
     */
    private int pendingRequests;
    private List articles;
    /**
     * Reset on each loadData; read by finishLoading when the last pending request completes.
     */
    private RestError loadError;
    private OviaCallback articleCallback = new CallbackAdapter() {
        public void handleResponse(ArticlesByCategoryResponse response) {
            pendingRequests--;
            articles = response.getData();
            finishLoading();
        }

        @Override
        public void onResponseFailed(RestError error) {
            // If the title request is still pending, handleLoadResult returns early and this error
            // is shown once that request finishes.
            pendingRequests--;
            // Stored before handling so a still-pending title request can surface it later through
            // finishLoading.
            loadError = error;
            handleLoadResult(error);
        }

        @Override
        public void onResponseSucceeded(Object o) {
            handleResponse((ArticlesByCategoryResponse) o);
        }
    };

    /**
     * The category list is searched for an entry whose type equals categoryId; that entry's title
     * becomes the activity title.
     */
    private void loadCategoryTitle() {
        pendingRequests++;
        enqueueCall(BaseApplication.getInstance().getRestService().getArticleCategories(new CallbackAdapter() {
            public void handleCategories(List categories) {
                for (ArticleCategory cat : (List<ArticleCategory>) categories) {
                    if (cat.getType() == categoryId) {
                        getActivity().setTitle(cat.getTitle());
                        pendingRequests--;
                        finishLoading();
                        return;
                    }
                }
                // No matching category leaves the screen without decrementing the counter, so
                // nothing is shown.
                requireActivity().onBackPressed();
            }

            @Override
            public void onResponseFailed(RestError error) {
                // A failed title lookup still completes loading; only the title is left unset.
                pendingRequests--;
                finishLoading();
            }

            @Override
            public void onResponseSucceeded(Object o) {
                handleCategories((List) o);
            }
        }));
    }

    private void finishLoading() {
        handleLoadResult(loadError);
    }

    private void handleLoadResult(RestError error) {
        // While another request is outstanding nothing is shown, avoiding a partial or duplicate
        // result.
        if (pendingRequests > 0) {
            return;
        }
        if (error == null) {
            showResults(articles);
        } else {
            showError(error);
        }
    }

    @Override
    protected void loadData() {
        loadError = null;
        pendingRequests++;
        OviaCall call = BaseApplication.getInstance().getRestService().getArticlesByCategory(categoryId,
                articleCallback);
        enqueueCall(call);
    }

    @Override
    public String getScreenTitle() {
        return "ArticlesByCategoryFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be present; a missing id falls back to 0.
        categoryId = bundle.getInt("category_id", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty title argument is used directly and saves the category request.
        String title = getArguments().getString("category_title", "");
        if (TextUtils.isEmpty(title)) {
            loadCategoryTitle();
        } else {
            getActivity().setTitle(title);
        }
    }
}
