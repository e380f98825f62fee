/*
 * Interface through which the generated component injects a DebugHelpshiftIssueFieldsFragment's
 * fields.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface DebugHelpshiftIssueFieldsFragmentInjector {

  void inject(DebugHelpshiftIssueFieldsFragment fragment);
}
