// Stand-in for the support library's Fragment: empty. It is here only because Glide 3's with(...)
// overloads name it; the app has no support fragments.
package android.support.v4.app;

public class Fragment {
}
