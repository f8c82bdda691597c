/*
 * Declares a priority-filtered log sink: a priority check, a method per priority with and without
 * a Throwable, and println forms that take the priority as a number.
 */
package app.ads;

/**
 * A log sink that filters by priority; AndroidLogger writes it to android.util.Log.
 */
public interface LogWriter {
    boolean isLoggable(String tag, int level);

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable throwable);

    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    void info(String tag, String message, Throwable throwable);

    void warn(String tag, String message);

    void warn(String tag, String message, Throwable throwable);

    void error(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    /**
     * Takes the priority as the same int that isLoggable receives, instead of choosing it by
     * method name.
     */
    void println(int level, String tag, String message);

    void println(int level, String tag, String message, boolean forceLog);
}
