/*
 * Empty type joining the messaging service injector, the Hilt ServiceComponent and
 * GeneratedComponent.
 */
package com.britezo.parenting.application;

import app.push.MessagingServiceInjector;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ServiceComponent;

public abstract class ParentingReceiverContract implements MessagingServiceInjector, ServiceComponent, GeneratedComponent {

}
