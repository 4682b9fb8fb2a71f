/*
 * Tests KAppUpdateHelper from a host activity: setUp grants storage permission, builds
 * UpdateActivity and shows the update dialog with HTML notes, a download URL, a file name and a
 * folder. Tapping OK enqueues a DownloadManager request for that URL and closes the dialog; a
 * completion broadcast with the matching id opens the file as an APK, while other ids are ignored,
 * and destroy ends the receiver. Tapping cancel closes the dialog with no download.
 */
package com.teltezo.baselibs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.teltezo.baselibs.R;
import com.yanzhenjie.permission.PermissionYes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KAppUpdateHelperTest {

    /** Joins the helper the way the app's main screen does: @PermissionYes(1000) starts the download. */
    public static class UpdateActivity extends Activity {
        /**
         * Made in onCreate by KAppUpdateHelper.with(this); the tests reach the helper through this
         * field.
         */
        KAppUpdateHelper helper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            helper = KAppUpdateHelper.with(this);
            // This MIME type is the one the opening intent must carry once the download completes.
            helper.setMimeType("application/vnd.android.package-archive");
        }

        /**
         * Private and not called here: the permission library finds it by the PermissionYes
         * annotation, so the code 1000 must match the one the helper requests with.
         */
        @PermissionYes(1000)
        private void updateYes(List<String> granted) {
            helper.startUpDte();
        }

        /**
         * The wrapper registered in place of the helper's receiver; only one is kept, so a later
         * registerReceiver replaces it.
         */
        private BroadcastReceiver asDevice;

        /** A device hands the registering activity to onReceive; Robolectric hands its base context. */
        @Override
        public Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
            asDevice = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(UpdateActivity.this, intent);
                }
            };
            return super.registerReceiver(asDevice, filter);
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            // The argument is ignored and the wrapper removed instead, since the receiver the
            // helper passes was never registered itself.
            super.unregisterReceiver(asDevice);
        }
    }

    private UpdateActivity activity;

    @Before
    public void setUp() {
        // Granted before the activity exists, so the permission check behind OK can succeed
        // without a request screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        activity.helper.showUpdateDialog("<b>2.0</b> 修复问题", "http://www.tvstation.example/app/ybtv-2.0.apk",
                "ybtv-2.0.apk", "ybtv");
    }

    @Test
    public void okDownloadsAndCompletionOpensTheApk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The bold tag in the notes is rendered as HTML, so the text view holds only the plain
        // words.
        assertEquals("2.0 修复问题", ((TextView) dialog.findViewById(R.id.teltezo_layout_version_info)).getText().toString());

        dialog.findViewById(R.id.teltezo_layout_version_ok).performClick();
        // Idling runs the work the click posted to the main looper before the download id is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The helper records the DownloadManager id it got; the cancel test expects 0 when nothing
        // was enqueued.
        long id = activity.helper.getUpdateDownloadId();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertNotNull(request);
        assertEquals("http://www.tvstation.example/app/ybtv-2.0.apk", shadowOf(request).getUri().toString());
        assertFalse(dialog.isShowing());

        // another download's completion is not this one's
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        // An id of id + 1 matches no request of this helper, so nothing is opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        // The opened file sits under the folder and file name passed to showUpdateDialog.
        assertTrue(open.getData().toString().endsWith("ybtv/ybtv-2.0.apk"));
        activity.helper.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof KDownloadCompleteReceiver);
        }
    }

    @Test
    public void cancelDismissesWithoutDownload() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.teltezo_layout_version_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.helper.getUpdateDownloadId());
    }
}
