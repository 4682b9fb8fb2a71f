/*
 * Drives the push handlers the way the push SDK would and checks the results. A custom message is
 * shown as a toast. A custom-action click carries JSON with msg_type "content" and msg_data
 * holding post_id and type, and each type opens its own screen. When the process is not in the
 * foreground, MainActivity is also opened after the post. An audio post instead opens an external
 * viewer and reports a view to the server. Bad JSON and unknown types end in error toasts.
 */
package com.teltezo.ybtv.service;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import com.teltezo.comm.net.KHttpReq;
import com.teltezo.newmediabaselibs.module.ui.AdPostInfoModuleActivity;
import com.teltezo.ybtv.activity.ImageArticleModelActivity;
import com.teltezo.ybtv.activityex.VideoDetalActivity;
import com.teltezo.ybtv.module.ImageBrowserActivity;
import com.teltezo.ybtv.module.MainActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KUmengNotificationClickHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Started once before any test, because the audio case reads post 6's scan count back over
        // HTTP through KHttpReq.
        StandInServer.startForTests();
    }

    @Test
    public void aMessageShowsAndATapOpensThePostOfEachType() {
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, new UMessage("今晚八点直播"));
        assertEquals("今晚八点直播", ShadowToast.getTextOfLatestToast());

        // A cached process counts as background. The test then expects the article screen and,
        // next, MainActivity.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        tap(1, "article");
        assertEquals(ImageArticleModelActivity.class.getName(), opened());
        assertEquals(MainActivity.class.getName(), opened());

        // In the foreground only the post's own screen is expected, with no MainActivity after it.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Class<?>[] opens = {VideoDetalActivity.class, ImageBrowserActivity.class, AdPostInfoModuleActivity.class,
                ImageArticleModelActivity.class};
        String[] types = {"video", "images", "ad", "emergency"};
        // The arrays line up by index: post ids[i] of type types[i] must open opens[i].
        int[] ids = {2, 3, 8, 55};
        for (int i = 0; i < 4; i++) {
            tap(ids[i], types[i]);
            assertEquals(opens[i].getName(), opened());
        }

        tap(6, "audio");
        // The audio case starts its activity only later, so the test waits until an intent has
        // been started before taking it.
        waitFor("player", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://www.tv-portal.example/media/a6.mp3", play.getDataString());
        // Polls the post info until scan_count reads 1, which shows the tap counted exactly one
        // view.
        waitFor("view reported", () -> KHttpReq.get("http://www.tvstation.example/api/?mod=post&act=info&post_id=6")
                .contains("\"scan_count\":1"));

        // Unparseable JSON must not open anything; it shows the error toast instead.
        click("{bad");
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
        tap(1, "quiz");
        // An unknown type shows a toast naming the type it was given.
        assertEquals("不支持类型:quiz", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Replaces the shadow's process list with one entry for this package (pid 1) at the given
     * importance. Foreground checks that read running processes then see only that value.
     */
    private void importance(int importance) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(me));
    }

    /**
     * Builds the same JSON layout that a real content notification carries.
     */
    private void tap(int postId, String type) {
        click("{\"msg_type\":\"content\",\"msg_data\":{\"post_id\":" + postId + ",\"type\":\"" + type + "\"}}");
    }

    private void click(String custom) {
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, new UMessage(custom));
    }

    /**
     * Takes the earliest started activity not yet read, in start order. It fails with a
     * NullPointerException if nothing was started.
     */
    private String opened() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
