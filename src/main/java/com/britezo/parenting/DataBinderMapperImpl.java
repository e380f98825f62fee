/*
 * Maps two dashboard view-holder layouts to their data-binding classes. getDataBinder turns an
 * R.layout id into a local index through the layoutIds table, checks the root view's tag against
 * the expected "layout/..._0" string, and builds the matching binding. Layouts it does not know
 * give null. collectDependencies lists two further mappers: the base-adapters mapper and the
 * com.britezo.ovia mapper.
 */
package com.britezo.parenting;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.binding.DashboardChildBindingImpl;
import app.binding.DashboardOlderChildBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.view_holder_dashboard_child, 1);
    layoutIds.put(R.layout.view_holder_dashboard_older_child, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.britezo.ovia.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unmapped id, so local indexes start at 1 and only values
    // above 0 count as mapped.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a mapped layout, a missing tag or a tag other than the expected one throws instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/view_holder_dashboard_child_0".equals(tag)) {
            return new DashboardChildBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_dashboard_child is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/view_holder_dashboard_older_child_0".equals(tag)) {
            return new DashboardOlderChildBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_dashboard_older_child is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This variant never builds a binding: null or empty views give null, and otherwise it only
    // checks that the first view of a mapped layout has a tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
