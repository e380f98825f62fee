/*
 * Loads a milestone checklist into an entry model, and saves an entry through a chain of three
 * steps: create or delete the entry, upload an image for image entries, then send measurement
 * properties as JSON. Both public operations go through connectTracked, which runs the work on the
 * io scheduler, replays the latest item, and records each connection in the shared
 * CompositeDisposable so that onStop can dispose them all. Each step emits a placeholder Object on
 * success and throws an Exception with the server's error message on failure, so the first failing
 * step ends the chain with that error.
 */
package com.britezo.parenting.ui.fragments.addentry.mvp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.britezo.ovia.data.network.update.SimpleDelete;
import com.britezo.ovia.data.utils.DateFormatter;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.network.update.Updatable;
import com.britezo.parenting.services.network.model.milestone.MilestoneChecklistResponse;
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel;

import rest.RestService;

import entities.EntryUpdate;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;

import media.ImageUploader;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AddEntryDataSource implements AddEntryRepository {
    /**
     * Holds every connection made by connectTracked; after onStop disposes it, any connection
     * added later is disposed at once, as RxJava's CompositeDisposable does.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RestService repository;
    private ImageUploader imageRepository;

    public AddEntryDataSource(RestService repository, ImageUploader imageRepository) {
        this.repository = repository;
        this.imageRepository = imageRepository;
    }

    @Override
    public Single<AddEntryUiModel> loadMilestone(int timelineId, int pid) {
        // The checklist is mapped to a UI model on the io scheduler and only the first result is
        // emitted; a MilestoneNotFoundException thrown in the mapping reaches the subscriber as an
        // error.
        return connectTracked(repository.getMilestoneChecklist(timelineId).map(model -> toMilestoneModel(pid, model)).toObservable()).firstOrError();
    }

    @NonNull
    private static AddEntryUiModel toMilestoneModel(int pid, MilestoneChecklistResponse model) throws Exception {
        // A null list and an empty list both count as no milestone; when there are several, only
        // the first is used.
        if (model.getMilestones() == null || model.getMilestones().isEmpty()) {
            throw new MilestoneNotFoundException();
        }
        return AddEntryUiModel.fromMilestone(model.getMilestones().get(0), pid);
    }

    @Override
    public Single<Object> save(AddEntryUiModel model) {
        // The steps run strictly in order: each flatMap waits for the previous Single to succeed,
        // and the emitted placeholder values are ignored.
        return connectTracked(saveEntry(model)
                .flatMap(o -> uploadStep(model, o))
                .flatMap(o -> updateStep(model, o))
                .toObservable())
                .firstOrError();
    }

    /**
     * The subscription's Disposable is not used; only the connection to the shared source is
     * tracked.
     */
    private void connectSource(ConnectableObservable s, Disposable subscription) throws Exception {
        compositeDisposable.add(s.connect());
    }

    private SingleSource uploadStep(AddEntryUiModel model, Object unused) throws Exception {
        return saveByType(model).subscribeOn(Schedulers.computation());
    }

    private SingleSource updateStep(AddEntryUiModel model, Object unused) throws Exception {
        return updateRemote(model).subscribeOn(Schedulers.io());
    }


    /**
     * replay(1) caches the latest item, and connecting inside doOnSubscribe starts the upstream
     * only once a subscriber arrives, so that subscriber still receives the cached item.
     */
    private <T> Observable<T> connectTracked(Observable<T> source) {
        ConnectableObservable<T> observable = source.subscribeOn(Schedulers.io())
                .replay(1);
        return observable.doOnSubscribe(s -> connectSource(observable, s));
    }

    private Single<Object> saveByType(AddEntryUiModel model) {
        // Only IMAGE entries trigger an upload; every other type passes through with a placeholder
        // result.
        switch (model.getType()) {
            case IMAGE:
                return uploadImage(model);
            default:
                return emptyResult();
        }
    }

    private Single<Object> saveEntry(AddEntryUiModel model) {
        // Deleting needs an existing entry that was removed or cleared. Otherwise an entry is
        // created if the model changed or carries a new, non-empty image path. With neither,
        // nothing is sent; for example, an unchanged new entry with no image gets emptyResult.
        if (model.isExisting() && (model.isRemoved() || model.isCleared())) {
            return deleteEntry(model);
        } else if (model.hasChanges() || (!TextUtils.isEmpty(model.getImagePath()) && model.isImageNew())) {
            return createEntry(model);
        } else {
            return emptyResult();
        }
    }

    private Single<Object> createEntry(AddEntryUiModel model) {
        // Milestone takes precedence over medication when both are true; any other entry sends a
        // null code.
        String code = model.isMilestone() ?
                "36" : model.isMedication() ? "6" : null;
        EntryUpdate entry = new EntryUpdate(model.getEntryId(), code, model.getValue());
        return repository.submitUpdate(model.getEntryKey(), entry)
                .map(status -> checkCreateResult(model, status));
    }

    private static Object checkCreateResult(AddEntryUiModel model, PropertiesStatus status)
            throws Exception {
        // The image URL and attachment are cleared before the status is checked, so they are reset
        // even when the request fails.
        model.setImageUrl(null);
        model.setAttachment(null);
        if (!status.isSuccess()) {
            throw new Exception(status.getErrorMessage());
        }
        return new Object();
    }

    private Single<Object> emptyResult() {
        // defer builds a fresh Single for each subscription, each emitting a new Object.
        return Single.defer(AddEntryDataSource::emptySingle);
    }

    @NonNull
    private static SingleSource emptySingle() throws Exception {
        return Single.just(new Object());
    }

    private Single<Object> deleteEntry(AddEntryUiModel model) {
        // The delete request carries the entry id and the entry date, formatted as year-month-day
        // hour:minute:second.
        return repository.submitUpdate(model.getEntryKey(), new SimpleDelete(model.getEntryId(),
                DateFormatter.format(model.getDate(), "yyyy-MM-dd HH:mm:ss")))
                .map(status -> AddEntryDataSource.checkDeleteResult(status));

    }

    private Updatable createUpdatable(AddEntryUiModel model) {
        // The JSON is built lazily, each time the Updatable is invoked, so it reflects the model
        // at that moment and not at the moment the Updatable is created.
        return () -> buildJson(model);
    }

    @NonNull
    private static String buildJson(AddEntryUiModel model) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // A height of -1 or below means unset, and then the imperial height string is used
            // instead, so at most one of these two keys is written. Metric height, imperial weight
            // and body temperature are each added independently when non-empty.
            if (model.getHeight() > -1) {
                data.put("3", model.getHeight());
            } else if (!TextUtils.isEmpty(model.getHeightImperial())) {
                data.put("21", model.getHeightImperial());
            }
            if (!TextUtils.isEmpty(model.getHeightMetric())) {
                data.put("15", model.getHeightMetric());
            }
            if (!TextUtils.isEmpty(model.getWeightImperial())) {
                data.put("36", model.getWeightImperial());
            }
            if (!TextUtils.isEmpty(model.getBodyTemperature())) {
                data.put("6", model.getBodyTemperature());
            }
            // The result has the shape {"data": {entryId: {formattedDate: {fields}}}}, with the
            // entry id turned into a string key.
            JSONObject record = new JSONObject();
            String recordDate = DateFormatter.format(model.getDate(), "yyyy-MM-dd HH:mm:ss");
            record.put(recordDate, data);
            JSONObject metric = new JSONObject();
            metric.put(String.valueOf(model.getEntryId()), record);
            json.put("data", metric);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return json.toString();
    }

    private Single<Object> updateRemote(AddEntryUiModel model) {
        return repository.updateProperties(model.getUpdateKey(), createUpdatable(model))
                .map(AddEntryDataSource::checkUpdateResult);
    }

    @Override
    public void onStop() {
        // Disposing stops every tracked connection, and this CompositeDisposable cannot be reused
        // afterwards.
        compositeDisposable.dispose();
    }

    /**
     * Thrown when the checklist response has no milestones.
     */
    static class MilestoneNotFoundException extends Exception {
    }

    private Single<Object> uploadImage(AddEntryUiModel data) {
        // The uploader emits a relative name, which setImageUrl prefixes with a fixed storage
        // address before storing it on the model.
        return imageRepository.upload(data.getImagePath(), true)
                .map(url -> AddEntryDataSource.setImageUrl(data, url));
    }

    private static Object setImageUrl(AddEntryUiModel data, String url) throws Exception {
        data.setImageUrl("https://storage.example/user_images/" + url);
        return new Object();
    }

    private static Object checkUpdateResult(PropertiesStatus status) throws Exception {
        if (!status.isSuccess()) {
            throw new Exception(status.getErrorMessage());
        }
        return new Object();
    }

    private static Object checkDeleteResult(PropertiesStatus status) throws Exception {
        if (!status.isSuccess()) {
            throw new Exception(status.getErrorMessage());
        }
        return new Object();
    }

}
