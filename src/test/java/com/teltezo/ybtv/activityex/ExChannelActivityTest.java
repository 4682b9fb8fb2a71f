/*
 * Checks the live channel list opened with type "tv". It waits for the list to load, checks that
 * only the server's two tv channels are listed, then taps the second row and follows the started
 * intent into ExVideoDetailActivity. It also checks two side effects of the tap and of opening the
 * tv screen. First, ExChannelDao stores the tapped channel under its live address. Second, the tv
 * screen registers itself in ExAPPlication.tvActivity.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.db.ExChannelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExChannelActivityTest {

    @Test
    public void theTvListShowsTheTvChannelsAndATapOpensTheTvScreen() {
        // Started inside the test, since this class has no @BeforeClass, and before the screen
        // whose setup requests the channels.
        StandInServer.startForTests();
        // as ExURLJump opens the live tv module
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExChannelActivity.class).putExtra("type", "tv");
        ExChannelActivity activity = Robolectric.buildActivity(ExChannelActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ex_channel_list);
        // The adapter fills only after the reply, so the test waits for any row before asserting
        // on the count.
        waitFor("channels", () -> list.getAdapter().getCount() > 0);

        // the stand-in's tv channels of every area; its radio channels are left out
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新闻综合", ((ChannelInfo) list.getAdapter().getItem(0)).getName());

        // performItemClick needs a row view, so getView builds one for position 1 with no recycled
        // view; both the position and the id passed are 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped channel travels to the tv screen as a Serializable extra named "channel".
        ExChannel channel = (ExChannel) next.getSerializableExtra("channel");
        assertEquals("都市生活", channel.getName());
        // the channel is kept, so a reserved programme's alarm finds it by its live address
        assertNotNull(ExChannelDao.getInstance(activity).getChannelByLiveURL("http://live.tv-portal.example/tv2/index.m3u8"));

        ExVideoDetailActivity tv = Robolectric.buildActivity(ExVideoDetailActivity.class, next).setup().get();
        // titile is the layout's id as it stands.
        assertEquals("都市生活", ((TextView) tv.findViewById(R.id.titile)).getText().toString());
        // the alarm's notification finds the open tv screen through the application
        assertSame(tv, ExAPPlication.tvActivity);
    }
}
