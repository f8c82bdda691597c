// Stand-in for the support library's CustomTabsIntent: an ACTION_VIEW intent with the Custom Tabs
// session extra, aimed at the session's browser when there is one.
package android.support.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Activity context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder(CustomTabsSession session) {
            if (session != null) {
                intent.setPackage(session.getPackageName());
            }
            Bundle extras = new Bundle();
            // Null even with a session, unlike the library, which passes the session's binder.
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
