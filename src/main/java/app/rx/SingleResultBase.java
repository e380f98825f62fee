/*
 * An Observable base whose collect call passes a ConnectConsumer to subscribeTo and returns the
 * Disposable that consumer receives.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.util.ConnectConsumer;

public abstract class SingleResultBase extends Observable {

    /**
     * Subscribes a collecting observer and returns the result it holds.
     */
    public final Disposable collect() {
        ConnectConsumer future = new ConnectConsumer();
        // If subscribeTo never calls accept on the consumer, its disposable field stays null and
        // null is returned.
        subscribeTo(future);
        return future.disposable;
    }

    public abstract void subscribeTo(Consumer<? super Disposable> linkRouter);
}
