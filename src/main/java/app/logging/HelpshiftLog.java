/*
 * Static logging facade that forwards debug, error and warning calls to one shared ILogger set
 * through setLogger. Until a logger is set, every call is dropped silently and describe returns an
 * empty string.
 */
package app.logging;

import com.helpshift.log.ILogger;

public abstract class HelpshiftLog {

    private static ILogger logger;

    /**
     * Overloads without a throwable pass null in its place.
     */
    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (logger == null) {
            return;
        }
        logger.d(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (logger == null) {
            return;
        }
        logger.e(tag, msg, tr);
    }

    /**
     * Returns whatever the logger's a method gives for the throwable.
     */
    public static String describe(Throwable tr) {
        if (logger == null) {
            return "";
        }
        return logger.a(tr);
    }

    public static void setLogger(ILogger logger) {
        HelpshiftLog.logger = logger;
    }

    public static void warning(String tag, String msg) {
        warning(tag, msg, null);
    }

    public static void warning(String tag, String msg, Throwable tr) {
        if (logger == null) {
            return;
        }
        logger.w(tag, msg, tr);
    }

}
