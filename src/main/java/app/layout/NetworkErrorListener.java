/*
 * Callback for network failures; ActorFeedFragment answers by showing a generalized error message.
 */
package app.layout;

public interface NetworkErrorListener {

    void showNetworkError();

}
