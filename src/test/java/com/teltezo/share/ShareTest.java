/*
 * Tests the Share module. setUp starts StandInServer, whose store records the share reports it
 * receives, initialises Share with an app key and API base, and builds an activity. shareTo opens
 * the share menu for post 12 and clicks one row. paramsFor runs a ShareContentCreator against a
 * ShareSDK platform and returns the resulting params as a map. The tests check that a Weibo share
 * sends a report and a success toast, and how Weibo params change once the Weibo app is installed.
 * They also check that failed shares send no report but still tell the user, and that a failed
 * download reports an exception and leaves no file.
 */
package com.teltezo.share;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.teltezo.share.utils.DownloadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Kept so the tests can read the share reports in its store.
     */
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = StandInServer.startForTests();
        Share.initialize(RuntimeEnvironment.getApplication(), "ybnewmedia", "http://www.tv-portal.example/api/?");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** starts sharing post 12 and picks the menu's row */
    private void shareTo(int row) {
        // The menu appears only after startShare has done its asynchronous work, hence the wait.
        Share.Instance.startShare(activity, "12", "post");
        waitFor("share menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 is Weibo and row 1 is WeChat, as the tests use them.
        shadowOf(menu).clickOnItem(row);
    }

    private static Map<String, Object> paramsFor(String platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        // ShareContentCreator is an inner class, so it needs Share.Instance as its enclosing
        // object.
        Share.Instance.new ShareContentCreator().onShare(ShareSDK.getPlatform(platform), params);
        return params.toMap();
    }

    private static void installApp(String pkg) {
        // Registering a package with only its name makes the package manager report that app as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void sharingAPostToWeiboReportsTheShare() {
        // The store may already hold reports, so the new report is read at the index equal to the
        // old size.
        int reports = server.store.shareReports.size();
        shareTo(0);
        waitFor("share report", () -> server.store.shareReports.size() > reports);
        Map<String, String> report = server.store.shareReports.get(reports);
        assertEquals("SinaWeibo", report.get("share_platform"));
        assertEquals("12", report.get("busi_id"));
        assertEquals("http://www.tv-portal.example/h5/post/12", report.get("share_url"));
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // without the Weibo app: the downloaded picture and a separate link
        Map<String, Object> noClient = paramsFor(SinaWeibo.NAME);
        // Without the app, the picture is passed as a local file that must already exist.
        assertTrue(new File((String) noClient.get("imagePath")).isFile());
        assertEquals("http://www.tv-portal.example/h5/post/12", noClient.get("url"));
        // with it: the link goes into the text and the picture is fetched by url
        installApp("com.sina.weibo");
        Map<String, Object> client = paramsFor(SinaWeibo.NAME);
        // With the app, the link follows the text after five spaces.
        assertTrue(((String) client.get("text")).endsWith("     http://www.tv-portal.example/h5/post/12"));
        assertEquals("http://www.tv-portal.example/images/post12.png", client.get("imageUrl"));
        // WeChat shares a web page
        assertEquals(Platform.SHARE_WEBPAGE, paramsFor(Wechat.NAME).get("shareType"));
    }

    @Test
    public void aFailedShareSendsNoReport() throws Exception {
        int reports = server.store.shareReports.size();
        // No WeChat package is installed on the Robolectric device, so the share fails.
        shareTo(1); // WeChat, whose app this device lacks
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Allows time for a report that should not be sent before counting again.
        Thread.sleep(300);
        assertEquals(reports, server.store.shareReports.size());

        // no share content (a network error): the waiting dialog closes and the user is told
        ShadowToast.reset();
        // Port 1 on localhost refuses the connection, so fetching the share content fails.
        Share.Instance.init("ybnewmedia", "http://localhost:1/api/?");
        AlertDialog waiting = new AlertDialog.Builder(activity).show();
        // This overload is given a dialog that must be dismissed when the content cannot be
        // fetched.
        Share.Instance.startShare(activity, "12", "post", waiting);
        waitFor("dialog closed", () -> !waiting.isShowing() && ShadowToast.getLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadThatFailsIsReported() {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // The URL names no file the server has, so the download fails; "Pictures" is the directory
        // it would save into.
        DownloadUtil.get().download("http://www.tv-portal.example/no/such.png", "Pictures", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                outcome.set(filePath);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                outcome.set(e);
            }
        });
        waitFor("download outcome", () -> outcome.get() != null);
        assertTrue(outcome.get() instanceof Exception);
        // No file is left at the path the download would have used.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/such.png").exists());
    }
}
