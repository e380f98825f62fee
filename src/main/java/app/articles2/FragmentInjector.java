package app.articles2;

/**
 * HiltArticleFragment casts the object returned by generatedComponent() to this type before injecting.
 */
public interface FragmentInjector {
	/**
	 * Injects dependencies into {@link ArticleFragment}
	 */
	void inject(ArticleFragment fragment);
}
