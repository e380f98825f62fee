/*
 * A remote timeline data source that sends items with a positive child id to child-specific delete
 * and update calls on the rest service. For two user data types it sends a status update before
 * deleting. deleteItem either passes straight to the parent, or first queues an update call and
 * runs the parent's deleteItem only after that update succeeds; a failed update is reported to the
 * callback instead.
 */
package app.timeline.remote;

import android.text.TextUtils;

import app.update.TimelineUpdate;
import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.network.update.Updatable;
import com.britezo.ovia.timeline.datasource.RemoteTimelineDataSource;
import com.britezo.ovia.timeline.datasource.TimelineDataSource;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.parenting.application.ParentingApplication;
import com.britezo.parenting.services.network.ParentingRestService;

public class ParentingTimelineDataSource extends RemoteTimelineDataSource {

    /**
     * The no-argument constructor takes the rest service from the application singleton.
     */
    public ParentingTimelineDataSource() {
        this(ParentingApplication.getInstance2().getRestService());
    }

    public ParentingTimelineDataSource(ParentingRestService restService) {
        super(restService);
    }

    @Override
    public void deleteItem(final TimelineUiModel model, final TimelineDataSource.Callback callback) {
        // The pre-delete update runs only for user data type 531 or 546 with a non-empty second
        // body line or heading. For example, type 531 with an empty second line and a non-empty
        // heading takes this branch with sub "6".
        if ((model.getUserDataType() == 531
                || model.getUserDataType() == 546) &&
                (!TextUtils.isEmpty(model.getBodySecondLine()) ||
                        !TextUtils.isEmpty(model.getBodyHeading()))) {
            String sub = null;
            // The second line takes precedence: when both are non-empty, sub is "36".
            if (!TextUtils.isEmpty(model.getBodySecondLine())) {
                sub = "36";
            } else if (!TextUtils.isEmpty(model.getBodyHeading())) {
                sub = "6";
            }
            TimelineUpdate update = new TimelineUpdate(model.getBackendFields(), sub);

            // getUpdateCall is this class's override, so a model with a positive child id updates
            // the child status instead of using the parent's update call.
            OviaCall call = getUpdateCall(model, update, new CallbackAdapter<PropertiesStatus>() {
                @Override
                public void onResponseSucceeded(PropertiesStatus data) {
                    // The delete starts only after the update succeeds; it goes through the
                    // parent's deleteItem, which reaches getDeleteCall below.
                    ParentingTimelineDataSource.super.deleteItem(model, callback);
                }

                @Override
                public void onResponseFailed(RestError error) {
                    callback.onFailure(error);
                }
            });
            // The call goes into the inherited queue, and the delete waits on its success
            // callback.
            mCallQueue.add(call);
        } else {
            super.deleteItem(model, callback);
        }
    }

    @Override
    protected OviaCall getDeleteCall(TimelineUiModel model, Updatable update, OviaCallback callback) {
        // A child id of zero or below falls back to the parent's delete call.
        if (model.getChildId() > 0) {
            return ((ParentingRestService) mRestService).deleteChild(model.getChildId(), update, callback);
        }
        return super.getDeleteCall(model, update, callback);
    }

    @Override
    protected OviaCall getUpdateCall(TimelineUiModel model, Updatable update, OviaCallback callback) {
        // As with deletion, a child id of zero or below uses the parent's update call.
        if (model.getChildId() > 0) {
            return ((ParentingRestService) mRestService).updateChildStatus(model.getChildId(), update, callback);
        }
        return super.getUpdateCall(model, update, callback);
    }
}
