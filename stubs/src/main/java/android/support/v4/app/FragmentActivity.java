// Stand-in for the support library's FragmentActivity: a plain Activity. It is here only because
// Glide 3's with(...) overloads name it; the app has no support fragments.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
