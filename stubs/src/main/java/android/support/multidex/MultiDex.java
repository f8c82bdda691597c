// Stand-in for the support library's MultiDex: the host loads every class itself, so install has
// nothing to add.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
