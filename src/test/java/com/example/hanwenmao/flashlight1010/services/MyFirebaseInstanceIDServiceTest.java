/*
 * Checks that creating MyFirebaseInstanceIDService subscribes to exactly one topic, chosen by
 * whether a file exists on external storage, and logs the instance token once. The same test runs
 * the service twice: first without the file, then with it.
 */
package com.example.hanwenmao.flashlight1010.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void subscribesToTheTopicTheTestFileChoosesAndLogsTheToken() throws Exception {
        // External storage must be mounted for the file check and for creating the file later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getTopics hands back the set that subscriptions are added to. Clearing it and reading
        // the same reference afterwards shows what create() subscribed.
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        topics.clear();

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create();
        // Without the file, the topic is "flashlight40".
        assertEquals(Collections.singleton("flashlight40"), topics);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseIIDService");
        assertEquals(1, logs.size());
        // Exactly one log line under this tag, and it ends with the current token.
        assertTrue(logs.get(0).msg.endsWith(FirebaseInstanceId.getInstance().getToken()));

        File testFile = new File(Environment.getExternalStorageDirectory(), "test.com.blue.froty.flashlight/test.txt");
        // Both calls must succeed, which also shows the file did not exist before.
        assertTrue(testFile.getParentFile().mkdirs() && testFile.createNewFile());
        topics.clear();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create();
        // With the file present, the topic becomes "test" instead.
        assertEquals(Collections.singleton("test"), topics);
    }
}
