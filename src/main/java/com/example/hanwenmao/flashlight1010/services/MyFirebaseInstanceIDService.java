/*
 * Picks the push topic for this app instance and reports token refreshes. When the service is
 * created, it subscribes to a test topic if a marker file on external storage can be opened and
 * read, and to the production topic otherwise. When the instance ID token changes, the new token
 * is logged and sent as an analytics event.
 */
package com.example.hanwenmao.flashlight1010.services;

import android.os.Environment;
import android.util.Log;

import com.example.hanwenmao.flashlight1010.utils.AnalyticsHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        super.onCreate();
        // The topic depends only on whether the file opens and reads without error. Its lines are
        // only logged and never compared, so an empty file still selects the test topic.
        if (isTestFileReadable()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test");
            Log.e("文件读取", "file info : test");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("flashlight40");
            Log.e("文件读取", "file info : flashlight40");
        }
    }

    /**
     * 读取外部存储中的test文件，用于区分测试推送主题和正式推送主题
     */
    private boolean isTestFileReadable() {
        // 读取test文件中的内容
        String filePath = "";
        // The path is built only when external storage is mounted. Otherwise it stays empty, and
        // the open below fails into the false branch.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/test.com.blue.froty.flashlight/test.txt";
            Log.e("文件读取", "path = " + Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        File file = new File(filePath);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lineTxt = null;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                Log.e("文件读取", "file info : " + lineTxt);
            }
            bufferedReader.close();
            // The reader is closed only on this success path. When reading throws, the method
            // returns false without closing it.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("文件读取", "file info : FileNotFoundException false");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("文件读取", "file info : IOException false");
            return false;
        }
    }

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // Every refresh reports the new token, so the analytics event fires again each time the
        // token changes.
        reportUserId(refreshedToken);
    }

    private void reportUserId(String id) {
        // The token is logged as the value of a "user_id" event, so the instance ID token serves
        // as the reported user id.
        AnalyticsHelper.getInstance(this).logEvent("user_id", id);
        Log.e("id", id);
        Log.e("id===========", id);
    }

}
