/*
 * Checks that KBaseActivity.requestPermission reports through onPermissionRequestYes or
 * onPermissionRequestNo with the caller's request code, using a Host that records the code and
 * lists. A request with all permissions granted answers at once with the granted list; one with a
 * missing permission goes through AndPermission's PermissionActivity, and a refusal there reports
 * only the refused permission.
 */
package com.teltezo.baselibs.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KBaseActivityPermissionTest {
    public static class Host extends KBaseActivity {
        /**
         * Each field keeps its default until a callback sets it, so null shows that callback never
         * ran.
         */
        int code;
        List<String> yes;
        List<String> no;

        @Override
        protected void onPermissionRequestYes(int requestCode, List<String> grantedPermissions) {
            code = requestCode;
            yes = grantedPermissions;
        }

        @Override
        protected void onPermissionRequestNo(int requestCode, List<String> deniedPermissions) {
            code = requestCode;
            no = deniedPermissions;
        }
    }

    @Test
    public void grantedPermissionReachesYesWithItsCode() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        host.requestPermission(7, Manifest.permission.CAMERA);

        // No screen is needed: CAMERA is already granted, so the answer comes within
        // requestPermission.
        assertEquals(7, host.code);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), host.yes);
        assertNull(host.no);
    }

    @Test
    public void refusedPermissionReachesNoWithTheRefusedOnes() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        host.requestPermission(9, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        // AndPermission asks for the one not yet granted from its own screen; the user refuses
        Intent asked = shadowOf(host).getNextStartedActivity();
        // Creating the screen from the captured intent makes it ask for the missing permission
        // only, as the recorded request shows.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, asked).create().get();
        String[] permissions = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, permissions);
        // Denying READ_PHONE_STATE sends No with just that permission though CAMERA was granted,
        // and the host still sees its own code 9, not the 1 passed here.
        screen.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(9, host.code);
        assertEquals(Collections.singletonList(Manifest.permission.READ_PHONE_STATE), host.no);
        assertNull(host.yes);
    }
}
