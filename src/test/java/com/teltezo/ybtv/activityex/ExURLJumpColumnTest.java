/*
 * Checks ExURLJump's routing from columns and home-tab module types to screens. Each column case
 * is routed to an intent, its activity name is checked, and the screen is opened and kept; some
 * cases also check the fragment it hosts. Later steps then check, by the next started activity and
 * the latest toast, these routes: a child column tapped in the column list, a ColumnEvent with an
 * unknown template, each home-tab module type passed to detachedModelType, and a call made with no
 * network.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.event.ColumnEvent;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.module.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExURLJumpColumnTest {
    /**
     * One shared ExURLJump instance serves every call in the test.
     */
    private final ExURLJump jump = ExURLJump.getInstance();

    private static Column column(int id, String code, String tpl) {
        // The code is passed as both of the constructor's string arguments.
        Column c = new Column(id, code, code);
        c.setTpl_key(tpl);
        return c;
    }

    @Test
    public void eachTemplateAndModuleTypeOpensItsScreen() throws Exception {
        StandInServer.startForTests();
        Context app = RuntimeEnvironment.getApplication();
        // Each row holds the column id, code, tpl_key and expected activity simple name; rows with
        // a fifth entry also name the fragment expected in teltezo_mm_module_container.
        String[][] cases = {{"8", "app_lanmu", "tpl_column_normal", "ColumnModuleActivity"},
                {"1", "app_news", "tpl_content_only", "InfoModuleActivity", "MediaInfoModuleFragment"},
                {"3", "app_topic", "tpl_content_plus_column", "InfoGroupModuleActivity"},
                {"10", "app_find", "tpl_column_abc", "CloudTVModelActivity"},
                {"9", "app_weather", "tpl_app_column_qx", "WebGroupModuleActivity"},
                {"7", "app_unit", "tpl_column_unit", "ColumnInfoModuleActivity"},
                {"6", "app_emergency", "tpl_column_emergency", "EmergencyTabActivity", "EmergencyListFragment"},
                {"41", "app_vod_xw60", "tpl_content_tv_list", "MediaInfoOnlyModuleActivity", "MediaInfoOnlyModuleFragment"}};
        Activity[] screens = new Activity[cases.length];
        for (int i = 0; i < cases.length; i++) {
            android.content.Intent intent = jump.columnModelType(app, column(Integer.parseInt(cases[i][0]), cases[i][1], cases[i][2]));
            // The leading dot stops a longer name from passing; for example,
            // "XColumnModuleActivity" would not end with ".ColumnModuleActivity".
            assertTrue(intent.getComponent().getClassName().endsWith("." + cases[i][3]));
            // The class is loaded by the intent's own component name and cast without a check.
            screens[i] = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            if (cases[i].length > 4) {
                assertEquals(cases[i][4], ((FragmentActivity) screens[i]).getSupportFragmentManager()
                        .findFragmentById(R.id.teltezo_mm_module_container).getClass().getSimpleName());
            }
        }
        // screens[3] is the app_find case; its column id 10 arrives as the item_id extra.
        assertEquals(10, screens[3].getIntent().getIntExtra("item_id", 0));
        // screens[4] is the weather column; its page address ends with an empty district
        // parameter.
        assertEquals("http://www.tv-portal.example/h5/column/app_weather?district=", page(screens[4]));
        // This template returns a fragment rather than an intent.
        assertTrue(jump.columnModelTypeFragment(app, column(4, "app_vod", "tpl_column_tv_lanmu")) instanceof VodFragment);

        // the column list: its child column, tapped, opens by its own template
        final RecyclerView list = (RecyclerView) screens[0].findViewById(R.id.teltezo_list_recycler_view);
        waitFor("child columns", () -> list.getAdapter().getItemCount() > 1);
        // Measuring and laying out at 480 by 2000 makes the RecyclerView create view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The last adapter position is the child column.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals("ColumnModuleActivity", next(screens[0]));
        // Emptying screens[0]'s recorded starts means later reads of it see nothing left over from
        // this tap.
        while (next(screens[0]) != null) {
            // every open column screen heard the tap: one start each
        }
        EventBus.getDefault().post(new ColumnEvent(column(1, "x", "tpl_nobody_knows")));
        // No template matches, so the event ends in the parameter-error toast instead of a start.
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());

        // module types of the home tabs
        final Activity host = host();
        // Each row holds the module type, the bundle's content value and the expected screen, or
        // null where nothing should start.
        String[][] types = {{"news", "app_topic", "InfoGroupModuleActivity"}, {"live_video", "", "ExChannelActivity"},
                {"live_audio", "", "ExChannelActivity"}, {"break_news", "", "BreakListActivity"},
                {"link", "http://www.gov.example/", "WebModuleActivity"}, {"column_group", "app_unit", "GroupModuleActivity"},
                {"app", "", null}, {"news", "app_nobody", null}};
        for (String[] t : types) {
            Bundle b = new Bundle();
            b.putString("content", t[1]);
            jump.detachedModelType(t[0], host, b);
            // Polls for a start, but returns at once for rows that expect none.
            waitFor(t[0], () -> t[2] == null || shadowOf(host).peekNextStartedActivity() != null);
            // t[0] is the assertion message, naming the failing type.
            assertEquals(t[0], t[2], next(host));
        }
        // The unknown news code ends in this toast once its lookup returns.
        waitFor("unknown column", () -> "Column || Column.tpl_key is null".equals(ShadowToast.getTextOfLatestToast()));
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        jump.detachedModelType("news", host, new Bundle());
        assertEquals("请连接网络！", ShadowToast.getTextOfLatestToast());
        assertNull(next(host));
    }
}
