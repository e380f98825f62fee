/*
 * Empty type bundling ApplicationInjector with entry points for the fragment context flag, the
 * retained component builder and services. A component implementing it passes the
 * ApplicationInjector cast in InjectableParentingApplication.inject().
 */
package com.britezo.parenting.application;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import app.di.hilt.ServiceComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ParentingWorkerContract implements ApplicationInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceEntryPoint,
        GeneratedComponent {

}
