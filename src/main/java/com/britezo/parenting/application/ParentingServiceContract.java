package com.britezo.parenting.application;

/**
 * An empty abstract type that gathers the service-side interfaces.
 */
public abstract class ParentingServiceContract implements zh.b_2, ei.a_2.a_3, ei.b_2.d_2, gi.a_2 {

}
