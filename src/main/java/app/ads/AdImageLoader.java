/*
 * Downloads ad images into an adCache folder under the app cache directory and applies them as
 * view backgrounds. Both methods derive the same file path from the URL's hashCode, so an image
 * saved by preloadImage is found later by setCachedBackground without another request. Downloads
 * are handed as Runnables to GameApplication.getInstance().submit, while every background change
 * is posted through runOnUiThread. A file counts as cached only by existing; failed or non-200
 * downloads delete the file so the next call fetches again.
 */
package app.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.smartads.plugin.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdImageLoader {
    /**
     * Shows a placeholder colour at once, then sets the image either straight from the cache or
     * after a background download; the activity supplies both the cache directory and the UI
     * thread.
     */
    public static void setCachedBackground(final Activity activity, final View view, final String url) {
        view.setBackgroundColor(0xEFFFFFFF);
        // mkdir creates just the adCache folder inside the app cache directory; if it fails,
        // opening the output file later throws and the download's catch block deletes the file.
        final String cacheDir = activity.getCacheDir().getPath() + "/adCache/";
        if (!(new File(cacheDir)).exists()) {
            (new File(cacheDir)).mkdir();
        }
        // The cache key is the decimal text of url.hashCode(), which can start with a minus sign;
        // equal URLs always map to the same file.
        final String imgName = url.hashCode() + "";
        final String filePathName = cacheDir + imgName;

        // Existence alone decides a hit; the file is not checked for age or completeness here.
        if (!(new File(filePathName)).exists()) {
            GameApplication.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    URL imageUrl = null;
                    HttpURLConnection con = null;
                    // Starts at 404 so that a bad URL or a failed connection, which the empty
                    // catch swallows, falls into the branch that removes the cache file.
                    int responseCode = HttpURLConnection.HTTP_NOT_FOUND;

                    try {
                        imageUrl = new URL(url);
                        con = (HttpURLConnection) imageUrl.openConnection();
                        con.setConnectTimeout(10000);
                        con.setReadTimeout(10000);
                        con.setUseCaches(false);
                        responseCode = con.getResponseCode();
                    } catch (Exception e) {
                    }

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = null;
                        FileOutputStream out = null;

                        try {

                            inStream = con.getInputStream();
                            byte[] buf = new byte[1024];
                            int readLen = 0;
                            // The file is opened only after a 200 response and is filled in 1 KB
                            // chunks until read returns -1.
                            out = new FileOutputStream(filePathName);

                            while ((readLen = inStream.read(buf)) != -1) {
                                out.write(buf, 0, readLen);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A broken download leaves no partial file to be taken as a hit later.
                            (new File(filePathName)).delete();
                        } finally {
                            // Both streams are closed, and the output flushed, before the image is
                            // decoded, so the decoder reads the whole written file.
                            try {
                                inStream.close();
                                out.flush();
                                out.close();
                                // Views may only be changed on the UI thread, so the decoded
                                // bitmap is applied there.
                                activity.runOnUiThread(new Runnable() {
                                    @SuppressWarnings("deprecation")
                                    @Override
                                    public void run() {
                                        // setBackground exists from API 16 (Jelly Bean); older
                                        // devices use the deprecated setBackgroundDrawable, hence
                                        // the suppressed warning.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            view.setBackground(AdUtils.toDrawable(BitmapFactory.decodeFile(filePathName)));
                                        } else {
                                            view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePathName)));

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any response other than 200 removes a file at the path, so the next call
                        // downloads again instead of treating it as cached.
                        try {
                            if ((new File(filePathName)).exists()) {
                                (new File(filePathName)).delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Cache hit: no network work, the stored file is decoded and applied on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(AdUtils.toDrawable(BitmapFactory.decodeFile(filePathName)));

                    } else {
                        view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(filePathName)));

                    }
                }
            });
        }
    }

    /**
     * Same download and caching steps as setCachedBackground but with no view to update, so
     * calling it ahead of time lets a later setCachedBackground for the same URL take the
     * cache-hit branch.
     */
    public static void preloadImage(Activity activity, final String url) {
        final String cacheDir = activity.getCacheDir().getPath() + "/adCache/";
        if (!(new File(cacheDir)).exists()) {
            (new File(cacheDir)).mkdir();
        }
        final String imgName = url.hashCode() + "";
        final String filePathName = cacheDir + imgName;

        // Already cached files are skipped, so repeated preloads of one URL cost only a file
        // check.
        if (!(new File(filePathName)).exists()) {
            GameApplication.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    URL imageUrl = null;
                    HttpURLConnection con = null;
                    int responseCode = HttpURLConnection.HTTP_NOT_FOUND;

                    try {
                        imageUrl = new URL(url);
                        con = (HttpURLConnection) imageUrl.openConnection();
                        con.setConnectTimeout(10000);
                        con.setReadTimeout(10000);
                        con.setUseCaches(false);
                        responseCode = con.getResponseCode();
                    } catch (Exception e) {
                    }

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inStream = null;
                        FileOutputStream out = null;

                        try {

                            inStream = con.getInputStream();
                            byte[] buf = new byte[1024];
                            int readLen = 0;
                            out = new FileOutputStream(filePathName);

                            while ((readLen = inStream.read(buf)) != -1) {
                                out.write(buf, 0, readLen);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A broken download leaves no partial file to be taken as a hit later.
                            (new File(filePathName)).delete();
                        } finally {
                            try {
                                inStream.close();
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if ((new File(filePathName)).exists()) {
                                (new File(filePathName)).delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

}
