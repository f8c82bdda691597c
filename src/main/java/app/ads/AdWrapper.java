/*
 * Empty marker interface implemented by the native and interstitial ad wrappers here.
 */
package app.ads;

public interface AdWrapper {
}
