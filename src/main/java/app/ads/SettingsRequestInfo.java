package app.ads;

/**
 * The request info that JsonConverter turns into the JSON body of a settings request.
 */
public class SettingsRequestInfo {
}
