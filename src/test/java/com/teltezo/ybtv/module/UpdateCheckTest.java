/*
 * Checks the update prompt that appears when the main screen opens. The server reports a newer
 * build and a dialog shows its notes. Confirming asks for a permission through PermissionActivity,
 * and a refused grant shows a toast and closes the dialog. After the build number is set to 0, a
 * second main screen adds no dialog, so the shown count stays at one.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void aNewerVersionOffersTheUpdateWhichARefusedPermissionStopsAndAnOlderOneNothing() {
        MainActivity main = MainScreens.open();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.teltezo_layout_version_info)).getText().toString().contains("新增县区频道"));

        dialog.findViewById(R.id.teltezo_layout_version_ok).performClick();
        // The permission screen is only created, not resumed, so the test can answer its request
        // directly.
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        // -1 is PackageManager.PERMISSION_DENIED, so this reports a refusal for each of the
        // permissions just requested.
        ask.onRequestPermissionsResult(1, shadowOf(ask).getLastRequestedPermission().requestedPermissions, new int[]{-1});
        assertEquals("获取权限失败,无法升级", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The server's version is lowered before the second screen opens. The shown-dialog list
        // still holds the first dialog, so a count of one means no new one appeared.
        StandInServer.startForTests().store.version.addProperty("build_number", 0);
        MainScreens.open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
