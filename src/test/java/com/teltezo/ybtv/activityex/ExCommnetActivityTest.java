/*
 * Exercises the comment screen for one post. A comment is seeded into the StandInServer store, and
 * the screen, opened with that post's id and type, must list it. The send button is then tapped
 * three times. While logged out it toasts and starts the login screen. Once logged in, with an
 * empty box, it asks for content. With text, it posts a comment that appears at the top with the
 * user's nickname. The test logs in by calling the portal and recording the session directly,
 * instead of going through the login screen.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.net.YoyoPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExCommnetActivityTest {

    /**
     * Reads a TextView inside the given row; the rows are the direct children of the comment
     * LinearLayout.
     */
    private static String text(LinearLayout list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aPostsCommentsShowAndALoggedInUserAddsOne() {
        StandInServer server = StandInServer.startForTests();
        // busi_type and busi_id are given the same values as the type and id extras the screen is
        // opened with below.
        Map<String, String> earlier = new HashMap<>();
        earlier.put("busi_type", "post");
        earlier.put("busi_id", "12");
        earlier.put("content", "公园真漂亮");
        server.store.comments.add(earlier);

        // as the article page's comment box opens it
        Activity page = open(ExCommnetActivity.class, to(ExCommnetActivity.class).putExtra("id", "12").putExtra("type", "post"));
        final LinearLayout list = (LinearLayout) page.findViewById(R.id.ex_comment_list);
        // Waits for exactly one row, the seeded comment, since the list is filled after an
        // asynchronous reply.
        waitFor("comments", () -> list.getChildCount() == 1);
        assertEquals("公园真漂亮", text(list, 0, R.id.ex_comment_item_content));

        View send = page.findViewById(R.id.ex_comment_send);
        send.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The logged-out tap both toasts and starts the login screen, which next reads by its
        // simple name.
        assertEquals("UserLoginActivity", next(page));

        YoyoUserRsp rsp = YoyoPortal.user_login(false, "", "zhangsan", "123456");
        GytvCenter.login(0, "zhangsan", "123456", rsp.access_token, rsp.nickname, rsp.avatar, "", "");
        // The page itself is the context passed to the user module.
        Init.get().getUser().setLoginUserInfo(page, "zhangsan", "123456", rsp.access_token);
        send.performClick();
        // Once logged in, the empty box is the next check the send tap meets.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.ex_comment_edit)).setText("周末带孩子去");
        send.performClick();
        // After the post returns, the list goes from one row to two.
        waitFor("new comment", () -> list.getChildCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is row 0, so the newest comment is listed first.
        assertEquals("周末带孩子去", text(list, 0, R.id.ex_comment_item_content));
        // The name comes from the user's nickname, not from the account typed at login.
        assertEquals("张三", text(list, 0, R.id.ex_comment_item_name));
    }
}
