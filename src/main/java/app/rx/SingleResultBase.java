package app.rx;

import model.ChildHealthConditionsViewModel;

import request.DataRequest;

import router.LinkRouter;

public abstract class SingleResultBase extends DataRequest {

    /**
     * Subscribes a collecting observer and returns the result it holds.
     */
    public final ChildHealthConditionsViewModel collect() {
        // The field is read as soon as subscribeTo returns, so only a result delivered during that
        // call is seen.
        io.reactivex.internal.util.e_2 future = new io.reactivex.internal.util.e_2();
        subscribeTo(future);
        return future.c;
    }

    public abstract void subscribeTo(LinkRouter linkRouter);
}
