// Stand-in for the support library's NotificationCompat under its obfuscated name aj, with the
// Builder as aj.d and its methods under the obfuscated names LightDetectService calls; it hands
// on to the NotificationCompat.Builder stand-in.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class aj {

    public static class d extends NotificationCompat.Builder {

        public d(Context context) {
            super(context);
        }

        /** setSmallIcon(icon, level) */
        public d a(int icon, int level) {
            setSmallIcon(icon, level);
            return this;
        }

        /** setContent */
        public d a(RemoteViews views) {
            setContent(views);
            return this;
        }

        /** setContentIntent */
        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** setOngoing */
        public d a(boolean ongoing) {
            setOngoing(ongoing);
            return this;
        }

        /** setAutoCancel */
        public d b(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setDefaults */
        public d b(int defaults) {
            setDefaults(defaults);
            return this;
        }

        /** setTicker */
        public d c(CharSequence ticker) {
            setTicker(ticker);
            return this;
        }

        /** setPriority */
        public d c(int priority) {
            setPriority(priority);
            return this;
        }

        /** build */
        public Notification a() {
            return build();
        }
    }
}
