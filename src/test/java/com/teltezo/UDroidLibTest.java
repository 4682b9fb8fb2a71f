/*
 * Checks that UDroidLib.initialize fills the library's shared static state once per process
 * (logger tag, a boolean on KBaseActivity, app context, cache folder with a .nomedia file, device
 * id, version, app name, meta-data, a connectivity receiver) and that release undoes it, so the
 * next initialize applies its new arguments. tearDown releases after the test so the static state
 * does not carry into other tests.
 */
package com.teltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import com.teltezo.activity.KBaseActivity;
import com.teltezo.comm.ULogger;
import com.teltezo.comm.util.KConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UDroidLibTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UDroidLib.release(app);
    }

    /**
     * True when any receiver registered on the application listens for CONNECTIVITY_ACTION, which
     * is how the test sees whether the library's network watch is on.
     */
    private boolean watchesNetwork() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initializeSetsUpOnceAndReleaseUndoesIt() throws Exception {
        // The application may have initialised the library already: start from a clean state.
        UDroidLib.release(app);
        // The DEVID asserted below is a fixed value checked after this ANDROID_ID is set; changing
        // one means changing the other.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        UDroidLib.initialize(app, "first", true);
        assertEquals("first", ULogger.TAG);
        assertTrue(KBaseActivity.baiduEnabled);
        assertSame(app, KConst.APP_CONTEXT);
        // The cache path must end in the package's external cache folder and, as the next check
        // shows, must not hold a doubled slash from joining path parts.
        assertTrue(KConst.CACHE_DIR, KConst.CACHE_DIR.endsWith("/Android/data/com.teltezo.ybtv/cache/"));
        assertFalse(KConst.CACHE_DIR.contains("//"));
        assertTrue(new File(KConst.CACHE_DIR + ".nomedia").isFile());
        assertEquals("3c086f596b4aee58e1d71b3626fefc87", KConst.DEVID);
        assertEquals("1.0", UDroidLib.version_name);
        assertEquals(1, UDroidLib.version_code);
        assertEquals(app.getString(com.teltezo.comm.R.string.app_name), UDroidLib.app_name);
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        // Null is compared with null, so an app with no meta-data passes only when the library
        // also holds none; otherwise the key sets must match.
        assertEquals(meta == null ? null : meta.keySet(),
                UDroidLib.META_DATA == null ? null : UDroidLib.META_DATA.keySet());
        assertTrue(watchesNetwork());

        // a second call changes nothing
        UDroidLib.initialize(app, "second", false);
        assertEquals("first", ULogger.TAG);
        assertTrue(KBaseActivity.baiduEnabled);

        // release stops the network watch and lets the next call set up again
        UDroidLib.release(app);
        assertFalse(watchesNetwork());
        UDroidLib.initialize(app, "third", false);
        assertEquals("third", ULogger.TAG);
        assertFalse(KBaseActivity.baiduEnabled);
        assertTrue(watchesNetwork());
    }
}
