/*
 * Opens post 12 through ImageArticleModelActivityTest.article and taps its share button, then
 * picks the first entry of the share dialog. It waits for the server to record a share report,
 * whose business type and id must name post 12.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageArticleShareTest {

    @Test
    public void theArticlesShareButtonSharesThePostAndTheServerRecordsIt() {
        StandInServer server = StandInServer.startForTests();
        ImageArticleModelActivityTest.article(12, "http://www.tv-portal.example/h5/post/12").getToolbarShare().performClick();
        waitFor("share menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first entry is taken; the test checks only the report the server receives, not which
        // target was chosen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        waitFor("share report", () -> !server.store.shareReports.isEmpty());
        Map<String, String> report = server.store.shareReports.get(0);
        // Only the first report is read, so it must be the one this share produced.
        assertEquals("post 12", report.get("busi_type") + " " + report.get("busi_id"));
    }
}
