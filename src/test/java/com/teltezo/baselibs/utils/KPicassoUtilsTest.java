package com.teltezo.baselibs.utils;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KPicassoUtilsTest {

    /**
     * Picasso's dispatcher thread batches results with a delayed message, which runs only when
     * Robolectric's clock moves: the wait lets it move as it would on a device.
     */
    private static void waitWithClock(String what, Callable<Boolean> condition) {
        waitFor(what, () -> {
            // Each poll idles the main looper for 50 ms of virtual time, which runs any messages
            // due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** downloads url into dir and returns the saved file's path */
    private static String download(String url, File dir) {
        // Holds either the saved path or the KSystemException. The wait therefore ends on either
        // outcome, and the assertion below tells the two apart.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        KPicassoUtils.get().downloadImageToFile(url, RuntimeEnvironment.getApplication(), dir, new KCallback.EmptyKCallback<String>() {
            @Override
            public void onSuccess(String path) {
                outcome.set(path);
            }

            @Override
            public void onError(KSystemException e) {
                outcome.set(e);
            }
        });
        waitWithClock("download of " + url, () -> outcome.get() != null);
        // If the download failed, the assertion message is the exception's text rather than a bare
        // false.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof String);
        return (String) outcome.get();
    }

    @Test
    public void displaysAndDownloadsImagesFromTheServer() throws Exception {
        StandInServer.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        KCommon.init(app, "ybtv", false);
        KPicassoUtils.get().init(app);

        // a picture from the server replaces the loading image
        ImageView image = new ImageView(app);
        // A one-element array lets the anonymous callback set the flag from inside.
        final boolean[] loaded = new boolean[1];
        KPicassoUtils.get().displayImage("http://www.tv-portal.example/images/x.png", image, new Callback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError(Exception e) {
                // Any load error is turned into an AssertionError.
                throw new AssertionError(e);
            }
        });
        waitWithClock("image", () -> loaded[0]);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());

        // no url: the error image at once
        ImageView empty = new ImageView(app);
        KPicassoUtils.get().displayImage("", empty);
        // This is checked without waiting, because the error drawable is set during displayImage.
        // The resource id the drawable was created from identifies it.
        assertEquals(R.drawable.teltezo_image_error, shadowOf(empty.getDrawable()).getCreatedFromResId());

        // saved under the url's name
        File dir = new File(app.getCacheDir(), "saved");
        File named = new File(download("http://www.tv-portal.example/images/x.png", dir));
        // The file name comes from the url's last path segment, x.png.
        assertEquals(new File(dir, "x.png"), named);
        // A non-zero length shows the body was written, not just the file created.
        assertTrue(named.length() > 0);
        // without an extension the reply's Content-Disposition names it
        assertEquals(new File(dir, "photo.png"), new File(download("http://www.tv-portal.example/images/photo", dir)));
    }
}
