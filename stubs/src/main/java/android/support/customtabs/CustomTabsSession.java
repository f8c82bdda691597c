// Stand-in for the support library's CustomTabsSession: a connection to the Custom Tabs service of
// one browser package.
package android.support.customtabs;

public class CustomTabsSession {
    private final String packageName;

    public CustomTabsSession(String packageName) {
        this.packageName = packageName;
    }

    /** The browser package whose service this session is bound to. */
    public String getPackageName() {
        return packageName;
    }
}
