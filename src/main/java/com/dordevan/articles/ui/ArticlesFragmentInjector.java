package com.dordevan.articles.ui;

/**
 * generatedComponent() in HiltArticlesFragmentBase must return an implementor of this, or its cast fails.
 */
public interface ArticlesFragmentInjector {
  void inject(ArticlesFragment fragment);
}
