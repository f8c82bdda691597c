package app.ads;

import android.content.res.Resources;

/**
 * Sizes on the device's display. Needs no Context: it reads the system's display metrics.
 */
public class DisplayUtils {
    /**
     * The given density-independent size in whole pixels, e.g. 32 dp is 64 px at density 2.
     */
    public static int dp(int dp) {
        // Rounds to the nearest pixel, so 1 dp at density 1.5 gives 2 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
