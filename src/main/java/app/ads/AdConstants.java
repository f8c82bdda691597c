/*
 * Holds a single constant, defaultValue, whose value is null.
 */
package app.ads;

public class AdConstants {

    public static final String defaultValue = null;

    public AdConstants() {
    }
}
