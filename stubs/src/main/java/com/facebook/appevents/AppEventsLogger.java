// Stand-in for the Facebook SDK's app events: activation reaches no Facebook service.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
