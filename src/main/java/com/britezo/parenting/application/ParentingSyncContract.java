package com.britezo.parenting.application;

/**
 * An empty abstract type that gathers the sync-side interfaces.
 */
public abstract class ParentingSyncContract implements zh.e_2, di.c_2.d_2, gi.a_2 {

}
