package com.teltezo.ybtv.activityex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.teltezo.ybtv.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** what the column, post, comment and share tests do on a screen */
public class Pages {
    public static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Activity host() {
        return open(Activity.class, null);
    }

    /** the screen started last (simple class name), or null */
    public static String next(Activity from) {
        Intent it = shadowOf(from).getNextStartedActivity();
        return it == null ? null : it.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** the address the screen's web view loaded */
    public static String page(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.teltezo_web_view_layout_web_view)).getLastLoadedUrl();
    }
}
