/*
 * Routes a WebView console message to RemoteLog by level: ERROR goes to error, WARNING to warning,
 * and null or any other level to debug.
 */
package app.logging;

import android.webkit.ConsoleMessage;

public abstract class ConsoleMessageLogger {

    public static void logConsoleMessage(ConsoleMessage.MessageLevel logLevel, String tag, String message) {
        // Switching on a null enum would throw, so null is handled first.
        if (logLevel == null) {
            RemoteLog.debug(tag, message);
        } else {
            switch (logLevel) {
                case ERROR:
                    RemoteLog.error(tag, message);
                    break;
                case WARNING:
                    RemoteLog.warning(tag, message);
                    break;
                default:
                    RemoteLog.debug(tag, message);
                    break;
            }
        }
    }

}
