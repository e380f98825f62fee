package com.britezo.parenting.ui.fragments.addentry;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt-enabled version of [AddEntryFragment].
 */
public abstract class HiltAddEntryFragment extends AddEntryFragment {
  // region Fields
  private boolean injected;
  /**
   * Computed alongside componentContext; it makes getContext answer even when super's context is
   * null.
   */
  private boolean disableGetContext;

  private ContextWrapper componentContext;
  // endregion Fields

  private void ensureContext()
  { // method ensureContext
    if (componentContext == null)
    {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);

      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * The component comes from UnsafeCasts.unsafeCast(this) cast to GeneratedComponentManager, not from a manager held here.
   */
  @Override
  protected void injectIfNeeded()
  { // method injectIfNeeded
    if (!injected)
    {
      // The flag is set before inject, so a second attach or a re-entrant call does nothing.
      injected = true;

      ((AddEntryFragmentEntryPoint) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
              .inject(((AddMilestoneFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  //region Overridden Methods
  @Override
  public Context getContext()
  { // method getContext
    // Null while super has no context, unless disableGetContext was set.
    if (super.getContext() == null && !disableGetContext)
    {
      return null;
    }
    else
    {
      ensureContext();
      return componentContext;
    }
  }

  @Override
  public void onAttach(Context context)
  { // method onAttach
    super.onAttach(context);
    ensureContext();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity)
  { // method onAttach
    super.onAttach(activity);
    // Captured before ensureContext, so only an earlier attach is checked against this activity.
    ContextWrapper wrapper = this.componentContext;

    //region Validation
    Preconditions.checkState(
            wrapper == null ||
            FragmentComponentManager.unwrapContext(wrapper)
                                    == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    //endregion

    ensureContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
  { // method onGetLayoutInflater
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this fragment get an inflater whose context is FragmentComponentManager.createLayoutInflaterWrapper's result.
    return inflater.cloneInContext(
            FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
  }
  // endregion Overridden Methods
}
