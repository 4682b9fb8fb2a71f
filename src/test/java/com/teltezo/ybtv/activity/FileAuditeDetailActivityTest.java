/*
 * Logs in the seeded user and opens the first of three audit items from the user centre, checking
 * its title and its one history entry. It checks that the submit button can be scrolled into the
 * window. It also checks that submitting needs an opinion and then a verdict. After a successful
 * submit, the same intent reopens the item with two history entries, a details title and the audit
 * form hidden.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.teltezo.ybtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FileAuditeDetailActivityTest extends UserScreens {

    @Test
    public void anItemNeedsCommentAndVerdictThenIsJudgedAndReadOnly() {
        logIn("zhangsan", "123456");
        UserMainActivity centre = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        ListView items = centre.findViewById(R.id.user_main_audit_list);
        // The list fills from the server, so the test waits for the count of 3.
        waitFor("audit items", () -> items.getAdapter().getCount() == 3);
        shadowOf(items).performItemClick(0);
        // The intent is kept so the same item can be reopened after it is judged.
        Intent it = shadowOf(centre).getNextStartedActivity();
        FileAuditeDetailActivity audit = show(it);
        assertEquals("稿件：冬季供暖保障工作报道", text(audit, R.id.file_title));
        assertEquals(1, ((ListView) audit.findViewById(R.id.list_audited)).getAdapter().getCount());
        // on a short screen the history shows and the submit button scrolls into the window
        View commit = audit.findViewById(R.id.commit);
        // Asks the scrolling parents to bring the whole button into the window at once; the
        // button's position is measured afterwards.
        commit.requestRectangleOnScreen(new Rect(0, 0, commit.getWidth(), commit.getHeight()), true);
        int[] at = new int[2];
        commit.getLocationInWindow(at);
        // Both must hold: the history list takes space and the button's bottom edge lies within
        // the decor view's height.
        assertTrue(audit.findViewById(R.id.list_audited).getHeight() > 0 && at[1] + commit.getHeight() <= audit.getWindow().getDecorView().getHeight());

        commit.performClick();
        // The toast is read right after the click, so these checks run before any request is sent.
        assertEquals("请输入审核意见", ShadowToast.getTextOfLatestToast());
        type(audit, R.id.exit_content, "同意播出");
        commit.performClick();
        assertEquals("请选择是否通过审核", ShadowToast.getTextOfLatestToast());
        audit.findViewById(R.id.pass).performClick();
        commit.performClick();
        toastSoon("提交成功");
        waitFor("closed", audit::isFinishing);

        // Reopened from the same intent, the item shows the judgement just made as a second
        // history entry.
        FileAuditeDetailActivity again = show(it);
        assertEquals(2, ((ListView) again.findViewById(R.id.list_audited)).getAdapter().getCount());
        assertEquals("稿件详情", text(again, R.id.audit_text));
        assertEquals(View.GONE, again.findViewById(R.id.line_audited).getVisibility());
    }

    private static FileAuditeDetailActivity show(Intent it) {
        // visible() gives the views a real layout, which the position checks need; the title is
        // awaited because the item comes from the server.
        FileAuditeDetailActivity a = Robolectric.buildActivity(FileAuditeDetailActivity.class, it).setup().visible().get();
        waitFor("audit item", () -> !text(a, R.id.file_title).isEmpty());
        return a;
    }
}
