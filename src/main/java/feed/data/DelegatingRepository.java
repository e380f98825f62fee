/*
 * Adapts a HealthRepository to the RequestFactory interface by forwarding each call unchanged, so
 * code that takes a RequestFactory reads through the health repository. The four loaders return
 * the delegate's Observables as they are. reset clears the delegate's requests, and subscribe
 * forwards to updateProperties and returns its Single.
 */
package feed.data;

import com.britezo.ovia.domain.network.update.Updatable;

import io.reactivex.Observable;
import io.reactivex.Single;

import requests.RequestFactory;

import app.network.api.HealthRepository;

public class DelegatingRepository implements RequestFactory {

    private final HealthRepository mDelegate;

    public DelegatingRepository(HealthRepository delegate) {
        mDelegate = delegate;
    }

    @Override
    public Observable loadAll() {
        return mDelegate.loadAll();
    }

    @Override
    public Observable loadById(int id) {
        return mDelegate.loadById(id);
    }

    @Override
    public Observable refresh() {
        return mDelegate.refresh();
    }

    @Override
    public Observable loadNext() {
        return mDelegate.loadNext();
    }

    public void reset() {
        mDelegate.clearRequests();
    }

    public Single subscribe(String content, Updatable receiver) {
        return mDelegate.updateProperties(content, receiver);
    }

}
