/*
 * Starts the AppLovin SDK once; the static flag, set before the call, turns later calls into
 * no-ops.
 */
package app.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInit {

    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            AppLovinSdk.initializeSdk(context);
        }
    }

}
