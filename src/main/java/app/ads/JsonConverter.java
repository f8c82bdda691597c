/*
 * Converts a SettingsRequestInfo into a JSONObject.
 */
package app.ads;

import org.json.JSONObject;

public interface JsonConverter {
    JSONObject toJson(SettingsRequestInfo object);
}
