/*
 * Weekly background job that, when a network connection is available and the user is logged in,
 * downloads relationship data, saves it to the local database and records in preferences that
 * relationships exist. schedule and cancel both use the class's simple name as the unique work
 * name, so they always refer to the same job. doWork returns success when there is nothing to do
 * or the save completes. It asks WorkManager to retry on an I/O error or an empty reply.
 */
package com.britezo.parenting.services.caching;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.hilt.work.HiltWorker;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.britezo.ovia.domain.model.Data;
import com.britezo.ovia.domain.model.ResponseData;
import com.britezo.parenting.application.ParentingPreferences;
import com.britezo.parenting.services.network.ParentingRestService;

import database.ParentingDatabase;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

@HiltWorker
public class WeeklyRefreshWorker extends Worker {

    private ParentingRestService apiService;
    private ParentingDatabase dataRepository;
    private ParentingPreferences appPreferences;

    public WeeklyRefreshWorker(@NonNull Context appContext, @NonNull WorkerParameters params,
                               ParentingPreferences appPreferences, ParentingRestService apiService,
                               ParentingDatabase dataRepository) {
        super(appContext, params);
        this.appPreferences = appPreferences;
        this.apiService = apiService;
        this.dataRepository = dataRepository;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // When the user is not logged in, the run reports success rather than retry, so
            // nothing happens until the next weekly period.
            if (appPreferences.isLoggedIn()) {
                Response<List<ResponseData>> response =
                        apiService.getLatestValue(String.valueOf(1128));
                // Retrofit gives a null body for non-2xx replies, so HTTP errors, a null response
                // and an empty list all end in Result.retry() under WorkManager's backoff.
                if (response != null && response.body() != null &&
                        !response.body().isEmpty()) {
                    // Only the first element's data list is stored; any further elements in the
                    // reply are ignored.
                    ResponseData rd = response.body().get(0);
                    List<Data> relationShips = rd.getData();

                    dataRepository.storeRelationships(relationShips);
                    // The flag is set only after storeRelationships returns, so a throwing store
                    // leaves it unchanged.
                    appPreferences.setHasUserToChildRelationships(true);

                    return Result.success();
                } else {
                    return Result.retry();
                }
            } else {
                return Result.success();
            }
        } catch (IOException e) {
            return Result.retry();
        }
    }

    public static void cancel(Context appContext) {
        WorkManager.getInstance(appContext).cancelUniqueWork(WeeklyRefreshWorker.class.getSimpleName());
    }
    public static void schedule(Context appContext) {
        Constraints.Builder constraints = new Constraints.Builder();
        constraints.setRequiredNetworkType(NetworkType.CONNECTED);

        // The period is seven days, and the network constraint defers a due run until the device
        // is connected.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(WeeklyRefreshWorker.class, 7, TimeUnit.DAYS)
                .setConstraints(constraints.build())
                .build();

        // KEEP leaves an already scheduled job and its timing untouched, so calling schedule
        // repeatedly does not restart the seven-day period.
        WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(WeeklyRefreshWorker.class.getSimpleName(),
                ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
