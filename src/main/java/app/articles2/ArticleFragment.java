package app.articles2;

import com.britezo.parenting.services.network.ParentingRestService;

import javax.inject.Inject;

/**
 * The article fragment HiltArticleFragment injects; FragmentFieldInjector sets its rest service.
 */
public abstract class ArticleFragment extends HiltArticleFragment {
	@Inject
	ParentingRestService restService;
}
