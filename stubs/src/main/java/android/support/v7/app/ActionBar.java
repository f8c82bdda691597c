// Stand-in for the support library's ActionBar, under the obfuscated names the app's files use;
// it hands on to the platform action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayShowHomeEnabled */
    public void a(boolean enabled) {
        actionBar.setDisplayShowHomeEnabled(enabled);
    }

    /** setDisplayHomeAsUpEnabled */
    public void b(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }
}
