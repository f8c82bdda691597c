package com.example.hanwenmao.flashlight1010.customtabs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;

import java.util.List;

/**
 * Opens pages in a Custom Tab of a browser that offers the Custom Tabs service, or hands them to a
 * fallback when no such browser is installed.
 */
public class CustomTabOpener {
    /**
     * The intent action that a browser's Custom Tabs service answers to.
     */
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private CustomTabsSession session;
    private ServiceConnection connection;
    private SessionCallback sessionCallback;

    /** Told when the browser's Custom Tabs service connects and disconnects. */
    public interface SessionCallback {
        /**
         * Both methods have default bodies, so an implementer overrides only what it needs.
         */
        default void onCustomTabsConnected() {
        }

        default void onCustomTabsDisconnected() {
        }
    }

    /**
     * Opens the uri in a Custom Tab, or with the fallback when no Custom Tabs browser exists.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabsFallback fallback) {
        String packageName = getCustomTabsPackage(activity);
        if (packageName == null) {
            // With no Custom Tabs browser and no fallback, the uri is not opened.
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            // Pinning the package opens the tab in the browser whose service was found, instead of
            // letting the system choose.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /** The first installed package offering the Custom Tabs service, or null. */
    static String getCustomTabsPackage(Context context) {
        // Flags 0 adds no filtering. The choice is the first match in the package manager's order,
        // not the user's default browser.
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(ACTION_CUSTOM_TABS_CONNECTION), 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        return services.get(0).serviceInfo.packageName;
    }

    public void setSessionCallback(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    /** The session once the browser's service is connected, else null. */
    public CustomTabsSession getSession() {
        return session;
    }

    /** Binds the Custom Tabs service of the browser, if there is one. */
    public void bindCustomTabsService(Activity activity) {
        // One binding per opener. Later calls do nothing, even after a disconnect.
        if (connection != null) {
            return;
        }
        final String packageName = getCustomTabsPackage(activity);
        if (packageName == null) {
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Set on connect and cleared on disconnect, so getSession is null in between.
                session = new CustomTabsSession(packageName);
                if (sessionCallback != null) {
                    sessionCallback.onCustomTabsConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                session = null;
                if (sessionCallback != null) {
                    sessionCallback.onCustomTabsDisconnected();
                }
            }
        };
        Intent intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
        // BIND_AUTO_CREATE starts the browser's service if it is not running.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
