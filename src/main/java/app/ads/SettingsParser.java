package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a settings response body into a SettingsData instance.
 */
public interface SettingsParser {
    /**
     * Given a JSONObject, return a {@link app.ads.SettingsData} instance.
     * May throw a JSONException if the json object does not match the expected structure.
     */
    public SettingsData parseSettings(ResponseInfo responseInfo, JSONObject json) throws JSONException;
}
