package app.articles2;

import com.britezo.parenting.ui.articles.ArticleFragmentsHolderActivity;

/**
 * Interface that allow us to inject dependencies to the activity
 */
public interface ArticleActivityInjector {
	/**
	 * Injects the activity
	 */
	void inject(ArticleFragmentsHolderActivity holderActivity);
}
