package com.britezo.parenting.application;

/**
 * Also implements ApplicationInjector, which inject() relies on.
 */
public abstract class ParentingWorkerContract implements ApplicationInjector, ai.a_2.a_3, ei.b_2.b_3, ei.h_2.a_2,
        gi.a_2 {

}
