// Stand-in for the support library's LocalBroadcastManager under its obfuscated name b.k, as
// LightDetectService calls it; it hands on to the LocalBroadcastManager stand-in.
package android.support.v4.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class k {
    private final LocalBroadcastManager manager;

    private k(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** getInstance */
    public static k a(Context context) {
        return new k(LocalBroadcastManager.getInstance(context));
    }

    /** sendBroadcast */
    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /** registerReceiver */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /** unregisterReceiver */
    public void a(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
