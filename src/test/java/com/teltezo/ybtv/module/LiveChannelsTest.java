/*
 * Checks the live channel grid on the main screen's tab at index 1. The grid lists four channels,
 * and each cell's now-playing title comes from its ChannelInfo. A TV channel opens
 * ExVideoDetailActivity with an ExChannel extra, a radio channel opens ExRadioMainActvity, and
 * each tapped channel is stored once in the ExChannel table.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExRadioMainActvity;
import com.teltezo.ybtv.activityex.ExVideoDetailActivity;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.db.TVSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelsTest {

    @Test
    public void channelsShowWhatIsOnAndATappedOneOpensItsPlayerAndIsRememberedOnce() throws Exception {
        MainActivity main = MainScreens.open();
        Fragment av = MainScreens.tab(main, 1);
        // The grid helper returns null until the fragment has its grid, so the lookup is polled
        // before the grid is used.
        waitFor("channels", () -> MainScreens.grid(av, LiveChannelFragment.class, R.id.tv_live_list_item_data) != null);
        GridView grid = MainScreens.grid(av, LiveChannelFragment.class, R.id.tv_live_list_item_data);
        assertEquals(4, grid.getAdapter().getCount());
        // getView(3, null, grid) inflates the fourth cell. Its play title must equal
        // getOnPlayTitle of item 3 and must not be empty.
        View cell = grid.getAdapter().getView(3, null, grid);
        assertEquals("音乐广播", ((TextView) cell.findViewById(R.id.tv_live_list_item_data_title)).getText().toString());
        String on = ((TextView) cell.findViewById(R.id.tv_live_list_item_data_play_title)).getText().toString();
        assertEquals(((ChannelInfo) grid.getAdapter().getItem(3)).getOnPlayTitle(), on);
        assertFalse(on.isEmpty());

        // The item is clicked with a null view, so the click listener must work from the position
        // alone.
        grid.performItemClick(null, 0, 0);
        Intent tv = shadowOf(main).getNextStartedActivity();
        assertEquals(ExVideoDetailActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("新闻综合", ((ExChannel) tv.getSerializableExtra("channel")).getName());
        // Channel 0 is tapped a second time and the intent discarded. Two taps on channel 0 and
        // one on channel 2 leave 2 rows, which shows a repeated tap adds no row.
        grid.performItemClick(null, 0, 0);
        shadowOf(main).getNextStartedActivity();
        grid.performItemClick(null, 2, 2);
        assertEquals(ExRadioMainActvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, TVSQLiteOpenHelper.getDBDao(main, ExChannel.class).countOf());
    }
}
