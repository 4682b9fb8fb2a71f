/*
 * Has a new user open feedback from settings. A blank submission is refused at once with a toast
 * and the screen stays open. A real text is sent, and the screen closes with the thanks toast.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activity.UserScreens.logInAsNewUser;
import static com.teltezo.ybtv.activity.UserScreens.open;
import static com.teltezo.ybtv.activity.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltezo.ybtv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IdeaReturnActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.startForTests();
    }

    @Test
    public void anEmptyFeedbackIsRefusedAndATextIsSent() {
        logInAsNewUser("sunqi", "333333");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        IdeaReturnActivity idea = open(setting, R.id.linearReturn, IdeaReturnActivity.class);

        // Three spaces must be refused just as an empty field is.
        type(idea, R.id.idea_content, "   ");
        idea.findViewById(R.id.idea_submit).performClick();
        // Read at once after the click: the refusal comes before any request is made.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(idea.isFinishing());

        type(idea, R.id.idea_content, "希望增加节目回看");
        idea.findViewById(R.id.idea_submit).performClick();
        // Closing marks a successful send; only then is the latest toast the thanks message.
        waitFor("sent", idea::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
