// Stand-in for the ad plugin's analytics hook type: the app hands its own analytics object to
// AdAppHelper.FIREBASE, which the plugin would report through.
package com.bestgo.adsplugin.ads;

public abstract class AbstractFirebase {
    public abstract void logEvent(String category, String action, String label);
}
