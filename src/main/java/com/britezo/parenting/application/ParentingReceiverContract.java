package com.britezo.parenting.application;

import app.push.MessagingServiceInjector;

/**
 * An empty abstract type that gathers the receiver-side interfaces, including the messaging
 * service injector.
 */
public abstract class ParentingReceiverContract implements MessagingServiceInjector, zh.d_2, gi.a_2 {

}
