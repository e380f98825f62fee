/*
 * Adapts HealthApi to the RequestFactory methods and adds updateProperties. Every request goes
 * through applySchedulers, which subscribes on the io scheduler, replays the last item to later
 * subscribers and starts the network call when the first subscriber arrives. Each started
 * connection is added to one CompositeDisposable, so clearRequests cancels every request still in
 * progress.
 */
package app.network.api;

import com.britezo.ovia.domain.network.update.Updatable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.schedulers.Schedulers;
import requests.RequestFactory;

public class HealthRepository implements requests.RequestFactory {
    private final HealthApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public HealthRepository(HealthApi api) {
        this.api = api;
    }

    /**
     * The disposable added is the one returned by connect() on the shared request; the
     * subscription argument is not used.
     */
    private void handleResponse(final ConnectableObservable dataRequest, Disposable subscription) {
        disposables.add(dataRequest.connect());
    }

    private Observable applySchedulers(Observable dataRequest) {
        // replay(1) keeps the last emitted item, so a second subscriber gets the cached response
        // without a new network call.
        final ConnectableObservable<?> sharedRequest = dataRequest.subscribeOn(Schedulers.io()).replay(1);
        return sharedRequest.autoConnect(1,
                subscription -> handleResponse(sharedRequest, subscription)
        );
    }

    @Override
    public Observable loadAll() {
        // RequestFactory methods map to endpoints as follows: loadAll to assessment state,
        // loadById to program detail, refresh to health and loadNext to about.
        return applySchedulers(api.getAssessmentState());
    }

    @Override
    public Observable loadById(int id) {
        return applySchedulers(api.getProgramDetail(id));
    }

    @Override
    public Observable refresh() {
        return applySchedulers(api.getHealth());
    }

    @Override
    public Observable loadNext() {
        return applySchedulers(api.getAbout());
    }

    public void clearRequests() {
        // clear disposes the tracked connections but leaves the container usable, so requests made
        // afterwards are still tracked.
        disposables.clear();
    }

    public Single updateProperties(
            String activeChildId,
            Updatable updatable

    ) {
        // The Single goes through Observable so it can share the same scheduling and replay.
        // singleOrError turns it back and signals an error if no item arrives.
        return applySchedulers(api.updateProperties(activeChildId, updatable).toObservable()).singleOrError();
    }
}
