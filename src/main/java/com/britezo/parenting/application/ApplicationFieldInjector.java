/*
 * Static setters that assign a ParentingApplication's service fields from outside it: ad loading,
 * network and database, the last stored in the field named dataStorage. Each writes its argument
 * directly, without checks.
 */
package com.britezo.parenting.application;

import com.britezo.ovia.network.AdLoaderRestService;
import com.britezo.parenting.services.network.ParentingRestService;
import database.ParentingDatabase;

public abstract class ApplicationFieldInjector {

  public static void setAdLoaderService(ParentingApplication instance, AdLoaderRestService adLoaderService) {
    instance.adLoaderRestService = adLoaderService;
  }

  public static void setNetworkService(ParentingApplication instance, ParentingRestService networkService) {
    instance.parentingRestService = networkService;
  }

  public static void setChildRepository(ParentingApplication instance, ParentingDatabase childRepository) {
    instance.dataStorage = childRepository;
  }
}
