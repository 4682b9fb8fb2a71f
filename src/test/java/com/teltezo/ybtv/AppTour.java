/*
 * Starts StandInServer, then follows up to five activities, starting from the manifest's launcher
 * intent. Robolectric builds each activity through create, start and resume, then makes it
 * visible. The test gives it time to settle, and show prints the activity's texts and saves a
 * picture of it. The next screen is the intent the current one started. If it started none,
 * swipePastLastPage drags past the last page of the first ViewPager found and uses whatever that
 * starts. settle serves both paths and stops early once an activity start is queued.
 */
package com.teltezo.ybtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The README's start command (not part of the test suite): boots ExAPPlication against the
 * stand-in server, opens the manifest's launcher and follows the screens as a first-time user
 * does (swiping through the guide), printing what each screen shows and saving a PNG of it in
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {
    /**
     * One PNG per step goes here, named by step number and activity class, e.g.
     * 1-SomeActivity.png; a later run overwrites files with the same names.
     */
    private final File out = new File("target/screens");

    @Test
    public void tour() throws Exception {
        StandInServer.startForTests();
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest has no launcher intent, the loop never runs and nothing is shown.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null && step <= 5; step++) {
            // The class is loaded by the intent's component name; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window so the decor view is laid out, which gives show a real
            // width and height to draw.
            Activity screen = Robolectric.buildActivity(type, intent).setup().visible().get();
            settle(app);
            show(step, screen);
            // getNextStartedActivity removes the intent from the queue, so each started screen is
            // followed once.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                // If the swipe starts nothing either, intent stays null and the tour ends.
                intent = swipePastLastPage(app, screen);
            }
        }
    }

    /** lets replies from the server and the screens' timers arrive, up to five seconds */
    private static void settle(Application app) throws InterruptedException {
        // Twenty rounds of 250 ms add up to the five seconds of looper time. The 100 ms real sleep
        // in each round lets work on other threads run.
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
    }

    /** what a user does on a screen of pages that hands over nowhere by itself */
    private static Intent swipePastLastPage(Application app, Activity screen) throws InterruptedException {
        // The search is depth first, so with several pagers the first in child order is used.
        ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        // This jumps without animation to index count - 1, e.g. index 2 of 3 pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.beginFakeDrag();
        // A negative offset moves content left, as a finger swiping toward a next page does; on a
        // 1080 px pager that is -540 px.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        settle(app);
        return shadowOf(app).getNextStartedActivity();
    }

    private void show(int step, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + step + ". " + screen.getClass().getSimpleName() + ":" + texts);
        // Math.max(1, ...) stops createBitmap from throwing on a root with width or height 0; such
        // a root gives a 1-pixel image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, step + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible skips its whole subtree, so text inside a hidden parent is
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each other text is added as " [text]", e.g. "Main: [Title]
        // [OK]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * This is a depth-first pre-order search that returns the first view of the type; the starting
     * view itself counts.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
