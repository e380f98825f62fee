/*
 * Empty type joining the Hilt ViewModelComponent with the view-model factories entry point and
 * GeneratedComponent, declaring nothing itself.
 */
package com.britezo.parenting.application;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ViewModelComponent;

public abstract class ParentingSyncContract implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

}
