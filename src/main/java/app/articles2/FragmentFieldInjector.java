package app.articles2;

import com.britezo.parenting.services.network.ParentingRestService;

/**
 * Takes care of field injection for the article fragment
 */
public abstract class FragmentFieldInjector {
	/**
	 * Assigns the field directly and overwrites any earlier value; call before the fragment uses
	 * restService.
	 */
	public static void injectServiceField(ArticleFragment fragment, ParentingRestService service) {
		fragment.restService = service;
	}
}
