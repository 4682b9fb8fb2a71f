package com.teltezo.ybtv.view.share;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.teltezo.share.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExShareUtilTest {

    @Test
    public void sharingAPostWaitsForTheContentThenReportsTheShare() {
        StandInServer server = StandInServer.startForTests();
        // as ExAPPlication does at start
        Share.initialize(RuntimeEnvironment.getApplication(), "ybnewmedia", "http://www.tv-portal.example/api/?");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int reports = server.store.shareReports.size();

        // as ImageBrowserActivity's share item does
        ExShareUtil shareUtil = new ExShareUtil(activity);
        shareUtil.setSharePragam("post", 12);
        shareUtil.ShareShow();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        waitFor("share menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(waiting.isShowing());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);

        waitFor("share report", () -> server.store.shareReports.size() > reports);
        Map<String, String> report = server.store.shareReports.get(reports);
        assertEquals("12", report.get("busi_id"));
        assertEquals("post", report.get("busi_type"));
    }
}
