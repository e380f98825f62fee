/*
 * Declares one method, inject, that takes a SearchEmployerFragment and returns nothing.
 */
package com.dordevan.healthplan;

public interface SearchEmployerFragmentInjector {
  void inject(SearchEmployerFragment searchEmployerFragment);
}
