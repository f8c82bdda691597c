/*
 * Every field is final and set once in the constructor; expiry is judged against a time the caller
 * supplies to isExpired.
 */
package app.ads;

/**
 * Simple data structure representing the app's current settings.
 */
public class SettingsData {
    public final long expiresAt;

    public final AppSettings app;
    public final SessionSettings session;
    public final UserSettings user;
    public final FeatureSettings features;
    /**
     * refreshInterval and version are stored as given, with no unit or range checked here.
     */
    public final int refreshInterval;
    public final int version;
    public final PromptSettings prompt;
    public final AnalyticsSettings analytics;

    public SettingsData(long expiresAt, AppSettings app,
                        SessionSettings session, UserSettings user,
                        FeatureSettings features, PromptSettings prompt,
                        AnalyticsSettings analytics,int refreshInterval, int version) {
        this.expiresAt = expiresAt;
        this.app = app;
        this.session = session;
        this.user = user;
        this.features = features;
        this.refreshInterval = refreshInterval;
        this.version = version;
        this.prompt = prompt;
        this.analytics = analytics;
    }

    public boolean isExpired(long time) {
        // The comparison is strict, so the settings still count as valid at exactly expiresAt; for
        // example, expiresAt 1000 with time 1000 gives false.
        return expiresAt < time;
    }
}
