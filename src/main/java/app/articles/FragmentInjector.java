/*
 * Injection entry point for ArticlesByCategoryFragment dependencies.
 */
package app.articles;

public interface FragmentInjector {
    void injectFragment(ArticlesByCategoryFragment fragment);
}
