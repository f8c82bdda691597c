/*
 * Registers the Baidu app id from AdConfig.baiduIds[0] once; the static flag makes later calls do
 * nothing.
 */
package app.ads;

import android.content.Context;

import com.baidu.mobads.AdView;

public class BaiduInit {
    private static boolean initialized = false;

    public static void initialize(Context context){
    if (!initialized) {
        initialized = true;
        AdView.setAppSid(context, AdConfig.baiduIds[0]);
         }
     }
}
