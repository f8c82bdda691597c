// Stand-in for Umeng game analytics (com.umeng.analytics.game.UMGameAgent): reaches no analytics
// service; the call only writes to the log.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    public static void onKillProcess(Context context) {
        Log.d("UMGameAgent", "onKillProcess");
    }
}
