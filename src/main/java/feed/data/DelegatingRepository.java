package feed.data;

import com.britezo.ovia.domain.network.update.Updatable;

import ji.e_2;
import ji.s_2;

import requests.RequestFactory;

import app.network.api.HealthRepository;

/**
 * Forwards every call unchanged to the wrapped HealthRepository and keeps no state of its own.
 */
public class DelegatingRepository implements RequestFactory {

    private final HealthRepository mDelegate;

    public DelegatingRepository(HealthRepository delegate) {
        mDelegate = delegate;
    }

    @Override
    public e_2 loadAll() {
        return mDelegate.loadAll();
    }

    @Override
    public e_2 loadById(int id) {
        return mDelegate.loadById(id);
    }

    @Override
    public e_2 refresh() {
        return mDelegate.refresh();
    }

    @Override
    public e_2 loadNext() {
        return mDelegate.loadNext();
    }

    /**
     * reset and subscribe are not part of RequestFactory but are forwarded in the same way.
     */
    public void reset() {
        mDelegate.reset();
    }

    public s_2 subscribe(String content, Updatable receiver) {
        return mDelegate.subscribe(content, receiver);
    }

}
