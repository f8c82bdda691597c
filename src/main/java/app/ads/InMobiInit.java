/*
 * Starts the InMobi SDK once with the account id in AdConfig.inmobiIds[0]; the static flag turns
 * later calls into no-ops.
 */
package app.ads;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

public class InMobiInit {

    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            InMobiSdk.init(context , AdConfig.inmobiIds[0]);
        }
    }
}
