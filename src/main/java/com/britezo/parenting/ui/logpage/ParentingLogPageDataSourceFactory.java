/*
 * Creates a ParentingLogPageDataSource for the LogPageAdapterManager passed to each call.
 */
package com.britezo.parenting.ui.logpage;

import app.logpage.state.LogPageAdapterManager;

public interface ParentingLogPageDataSourceFactory {
    ParentingLogPageDataSource create(LogPageAdapterManager adapterManager);
}
