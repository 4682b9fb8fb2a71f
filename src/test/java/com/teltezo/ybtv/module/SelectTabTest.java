/*
 * Edits the news tab list through SelectTabActivity. The news page's select button starts that
 * screen for a result, the test moves tags between the selected and unselected containers, and the
 * result is handed back to the main screen by hand. It checks three things: emptying the selection
 * blocks back with a dialog, tags moved in are appended in tap order, and the news pager and the
 * stored tab codes both follow the new order.
 */
package com.teltezo.ybtv.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.teltezo.ybtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SelectTabTest {

    @Test
    public void tagsMoveAcrossAndBackReturnsTheNewOrderUnlessNoneIsSelected() throws Exception {
        // no fixed tab, so all can be taken away
        StandInServer.startForTests().store.homeItems.get(0).addProperty("notDelete", 0);
        MainActivity main = MainScreens.open();
        Fragment news = MainScreens.tab(main, -1);
        news.getView().findViewById(R.id.tv_main_news_select_tab).performClick();
        // The request intent is kept, because the result has to be delivered against it at the
        // end.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        SelectTabActivity select = Robolectric.buildActivity(SelectTabActivity.class, asked.intent).setup().get();
        TagContainerLayout selected = (TagContainerLayout) select.findViewById(R.id.tv_main_selected_tab);
        TagContainerLayout rest = (TagContainerLayout) select.findViewById(R.id.tv_main_unselected_tab);
        assertEquals("[要闻, 本地, 爆料]", selected.getTags().toString());
        assertEquals("[专题, 影视, 活动, 天气]", rest.getTags().toString());

        for (int i = 0; i < 3; i++) {
            // Each tap on index 0 removes the current first selected tag, so three taps empty the
            // three-tag list.
            selected.getChildAt(0).performClick();
        }
        select.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("最少选择一个栏目！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(select.isFinishing());

        // The three removed tags went to the end of the unselected list, which now reads 专题 影视 活动
        // 天气 要闻 本地 爆料. Taking index 1 moves 影视 and shifts the rest left, so index 3 is then 要闻.
        rest.getChildAt(1).performClick();
        rest.getChildAt(3).performClick();
        assertEquals("[影视, 要闻]", selected.getTags().toString());
        select.onBackPressed();
        assertTrue(select.isFinishing());
        // The result is delivered with the original request intent, which lets the main screen
        // match it to its own request.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The news pager now has only the two chosen tabs, in the order they were chosen, and the
        // database holds their codes in that same order.
        assertEquals(2, MainScreens.pager(news).getAdapter().getCount());
        assertEquals("影视", MainScreens.pager(news).getAdapter().getPageTitle(0));
        assertEquals("cq_ys cq_news ", MainScreens.codes());
    }
}
