/*
 * Runs KLanternSlidesHelper in an AppCompatActivity: three slides with title, extra text and id go
 * to the pager, the first title and the indicator show, auto-play moves to the second slide, a tap
 * on a slide image posts a click event to the callback, and after onStop a posted slide reaches no
 * callback.
 */
package com.teltezo.baselibs.core;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.R;
import com.teltezo.baselibs.adapter.KLanternSlidesPagerAdapter;
import com.teltezo.baselibs.model.KLanternSlides;
import com.teltezo.baselibs.model.event.KLanternSlidesClickEvent;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KPicassoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class KLanternSlidesHelperTest {

    @Test
    public void showsTitlesAutoPlaysAndPostsTheTappedSlide() throws Exception {
        StandInServer.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        KCommon.init(app, "ybtv", false);
        KPicassoUtils.get().init(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        final List<KLanternSlidesClickEvent> clicks = new ArrayList<>();
        KLanternSlidesHelper helper = KLanternSlidesHelper.with();
        helper.init(activity, new KCallback.EmptyKCallback<KLanternSlidesClickEvent>() {
            @Override
            public void onSuccess(KLanternSlidesClickEvent event) {
                clicks.add(event);
            }
        });
        activity.setContentView(helper.getContentView());
        KLanternSlides slides = new KLanternSlides();
        for (int i = 1; i <= 3; i++) {
            // Slide i gets title 头条i, extra "0i:00" and id i, so slide 2 carries 头条2 and 02:00,
            // which the checks below read back.
            slides.setLanternSlides("http://www.tvstation.example/images/slide" + i + ".png", "头条" + i, "0" + i + ":00", i);
        }
        helper.setAdapter(activity, activity.getSupportFragmentManager(), slides.getLanternSlides());
        helper.onStart();
        // Idling lets the pager create its first page before the title is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The value is taken as pixels: 300 comes back unchanged as the layout height.
        helper.setContentViewHeightPx(activity, 300);
        assertEquals(300, helper.getContentView().getLayoutParams().height);
        // The same title view is read again after auto-play, so the helper rewrites one shared
        // title when the page changes.
        TextView title = (TextView) activity.findViewById(R.id.teltezo_lantern_slides_item_title);
        assertEquals("头条1", title.getText().toString());
        assertEquals(View.VISIBLE, ((View) helper.getIndicator().getParent()).getVisibility());

        final ViewPager pager = helper.getViewPager();
        helper.startAutoPlay();
        // Auto-play advances in the background; the wait ends at index 1, and stopAutoPlay right
        // after keeps the pager from moving on before the title check.
        waitFor("auto-play to the second slide", () -> pager.getCurrentItem() == 1);
        helper.stopAutoPlay();
        assertEquals("头条2", title.getText().toString());

        // Position 1 is the page auto-play moved to; its extra text holds the time given to slide
        // 2.
        Fragment page = (Fragment) ((KLanternSlidesPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        TextView extra = (TextView) page.getView().findViewById(R.id.teltezo_lantern_slides_item_extra);
        assertEquals("02:00", extra.getText().toString());
        page.getView().findViewById(R.id.teltezo_lantern_slides_item_image).performClick();
        assertEquals(1, clicks.size());
        // The event carries the tapped slide, whose name is its title.
        assertEquals("头条2", clicks.get(0).getBanner().getName());

        helper.onStop();
        // After onStop the helper no longer listens, so posting a slide directly adds no click.
        KLanternSlidesHelper.post(slides.getLanternSlides().get(0));
        assertTrue("stopped helper gets no clicks", clicks.size() == 1);
    }
}
