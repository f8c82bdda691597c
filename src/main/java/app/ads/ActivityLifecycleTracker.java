/*
 * Lets callers observe the Activity lifecycle events of the whole application by subclassing
 * LifecycleCallbacks and overriding only the events they need. The constructor resolves the
 * Application from any Context and, on Ice Cream Sandwich (API 14) or later, creates a
 * LifecycleRegistrar. register wraps each LifecycleCallbacks in a platform
 * ActivityLifecycleCallbacks that forwards every event to it, registers that wrapper with the
 * Application and keeps it in a set. unregister walks that set and removes each wrapper from the
 * Application. Below API 14 no registrar exists, so register returns false and unregister does
 * nothing.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/*
 * This class facilitates the tracking of all Activity lifecycle events for a given Application Context.
 * If your app already uses this, instead of adding another instance, you can use register multiple callbacks
*/
public class ActivityLifecycleTracker {

    /**
     * Stays null before API 14, where Application offers no lifecycle callback registration, and
     * both public methods check it before use.
     */
    private LifecycleRegistrar registrar;

    private final Application application;

    /**
     * Default constructor
     *
     * @param context The context which lifecycle events will be reported (usually your application context)
     */
    public ActivityLifecycleTracker(Context context) {
        // getApplicationContext lets an Activity or Service context resolve to the app-wide
        // Application; the cast throws ClassCastException if the result is not an Application.
        this.application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registrar = new LifecycleRegistrar(application);
        }
    }

    /**
     * Returns true only when a registrar exists and it accepted the callbacks; false means no
     * events will be delivered.
     */
    public boolean register(LifecycleCallbacks callbacks) {
        return registrar != null && registrar.registerCallbacks(callbacks);
    }

    /**
     * Stops delivery to every LifecycleCallbacks passed to register on this tracker so far.
     */
    public void unregister() {
        if (registrar != null) registrar.unregisterAll();
    }

    /**
     * All callbacks from Android's life cycle
     */

    //Marked as abstract so you only override the ones you want
    public static abstract class LifecycleCallbacks {

        /**
         * Every method here has an empty body, so a subclass overrides only the events it handles
         * and the rest are ignored.
         */
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

    }

    /**
     * Holds the Application and every platform wrapper it registered, so all of them can be
     * removed together later.
     */
    static class LifecycleRegistrar {

        private final Application application;
        /**
         * Entries compare by identity, and each register call builds a new wrapper, so registering
         * the same LifecycleCallbacks twice adds two entries and delivers each event to it twice.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<Application.ActivityLifecycleCallbacks>();

        LifecycleRegistrar(Application application) {
            this.application = application;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean registerCallbacks(final LifecycleCallbacks callbacks) {
            boolean registered;
            // With a null Application nothing is registered and false is returned.
            if (application != null) {
                // The wrapper forwards each of the seven platform events unchanged; inside it,
                // callbacks is the caller's parameter, which shadows the set field used below as
                // this.callbacks.
                Application.ActivityLifecycleCallbacks lifecycleCallback = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        callbacks.onActivityCreated(activity, bundle);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        callbacks.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        callbacks.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        callbacks.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        callbacks.onActivityStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        callbacks.onActivitySaveInstanceState(activity, bundle);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        callbacks.onActivityDestroyed(activity);
                    }
                };
                application.registerActivityLifecycleCallbacks(lifecycleCallback);
                // The caller never sees the wrapper, so this set is the only way unregisterAll can
                // find it again.
                this.callbacks.add(lifecycleCallback);
                registered = true;
            }
            else {
                registered = false;
            }
            return registered;

        }
    }
}
