package com.britezo.parenting.ui.fragments.addentry;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import ai.a_2;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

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
      componentContext = f_2.b(super.getContext(), this);

      disableGetContext = a_2.a(super.getContext());
    }
  }

  /**
   * The component comes from e_2.a(this) cast to c_2, not from a manager held here.
   */
  @Override
  protected void injectIfNeeded()
  { // method injectIfNeeded
    if (!injected)
    {
      // The flag is set before inject, so a second attach or a re-entrant call does nothing.
      injected = true;

      ((AddEntryFragmentEntryPoint) ((c_2) e_2.a(this)).r0())
              .inject(((AddMilestoneFragment) e_2.a(this)));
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
    d_2.c(
            wrapper == null ||
            f_2.d(wrapper)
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
    // Views inflated through this fragment get an inflater whose context is f_2.c's result.
    return inflater.cloneInContext(
            f_2.c(inflater, this));
  }
  // endregion Overridden Methods
}
