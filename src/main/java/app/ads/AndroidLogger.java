/*
 * Implements LogWriter on android.util.Log with a minimum priority: the debug, verbose, info, warn
 * and error methods each write only when the configured level is at or below the priority they log
 * at. The two-argument forms pass a null Throwable, and println can skip the filter through
 * forceLog.
 */
package app.ads;

import android.util.Log;

public class AndroidLogger implements LogWriter {

    /**
     * Minimum Log priority that is written; with the default INFO, debug and verbose calls are
     * dropped.
     */
    private int level;

    /**
     * Creates a new AndroidLogger with a given level and above.
     *
     * @param level
     *            the log level to show.
     */
    public AndroidLogger(int level) {
        this.level = level;
    }

    /**
     * Creates a new AndroidLogger that logs at info level and above.
     */
    public AndroidLogger() {
        this.level = Log.INFO;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLoggable(String tag, int level) {
        // The tag is ignored and only priorities are compared. Example: with level WARN (5), ERROR
        // (6) is written and INFO (4) is dropped.
        return this.level <= level;
    }

    /**
     * {@inheritDoc}
     */
    public void debug(String tag, String message, Throwable throwable) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, throwable);
        }
    }

    public void verbose(String tag, String message, Throwable throwable) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message, throwable);
        }
    }

    public void info(String tag, String message, Throwable throwable) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, message, throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void warn(String tag, String message, Throwable throwable) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, message, throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void error(String tag, String message, Throwable throwable) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void debug(String tag, String message) {
        debug(tag, message, null);
    }

    /**
     * {@inheritDoc}
     */
    public void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    /**
     * {@inheritDoc}
     */
    public void info(String tag, String message) {
        info(tag, message, null);
    }

    /**
     * {@inheritDoc}
     */
    public void warn(String tag, String message) {
        warn(tag, message, null);
    }

    /**
     * {@inheritDoc}
     */
    public void error(String tag, String message) {
        error(tag, message, null);
    }

    /**
     * {@inheritDoc}
     */
    public void println(int level, String tag, String message) {
        println(level, tag, message, false);
    }

    /**
     * {@inheritDoc}
     */
    public void println(int level, String tag, String message, boolean forceLog) {
        // forceLog writes at any priority without the threshold check.
        if (forceLog || isLoggable(tag, level)) {
            Log.println(level, tag, message);
        }
    }

}
