package app.network.api;

import com.britezo.ovia.domain.network.update.Updatable;

import app.disposable.Subscription;
import app.rx.SingleResultBase;
import app.scheduling.TaskSchedulers;
import app.stream.DataRequest;
import app.stream.SingleRequest;
import app.subscription.SubscriptionBag;
import requests.RequestFactory;

/**
 * Each factory method maps to one fixed endpoint: loadAll is the assessment state, loadById the
 * program detail, refresh the health screen and loadNext the about screen.
 */
public class HealthRepository implements requests.RequestFactory {
    private final HealthApi api;
    private final SubscriptionBag disposables = new SubscriptionBag();

    public HealthRepository(HealthApi api) {
        this.api = api;
    }

    /**
     * Keeps what collect() returns in disposables so that clearRequests can release it.
     */
    private void handleResponse(final SingleResultBase dataRequest, Subscription subscription) {
        disposables.add(dataRequest.collect());
    }

    private DataRequest applySchedulers(DataRequest dataRequest) {
        // Runs on the background scheduler and wraps the request with replay(1). The connect
        // callback hands this shared request to handleResponse.
        final SingleResultBase sharedRequest = dataRequest.runOn(TaskSchedulers.background()).replay(1);
        return sharedRequest.autoConnect(
                subscription -> handleResponse(sharedRequest, subscription)
        );
    }

    @Override
    public DataRequest loadAll() {
        return applySchedulers(api.getAssessmentState());
    }

    @Override
    public DataRequest loadById(int id) {
        return applySchedulers(api.getProgramDetail(id));
    }

    @Override
    public DataRequest refresh() {
        return applySchedulers(api.getHealth());
    }

    @Override
    public DataRequest loadNext() {
        return applySchedulers(api.getAbout());
    }

    public void clearRequests() {
        disposables.clear();
    }

    public SingleRequest updateProperties(
            String activeChildId,
            Updatable updatable

    ) {
        // Goes through a DataRequest so updates take the same scheduling path as loads, then
        // converts back to a SingleRequest.
        return applySchedulers(api.updateProperties(activeChildId, updatable).toDataRequest()).toSingleRequest();
    }
}
