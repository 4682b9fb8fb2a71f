package com.teltezo.ybtv.net;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.entry.BreakItem;
import com.teltezo.ybtv.entry.MediaItem;
import com.teltezo.ybtv.entry.MediaQuery;
import com.teltezo.ybtv.entry.RspQueryList;
import com.teltezo.ybtv.model.GyPortalUser;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.model.PortalMediaListRsp;
import com.teltezo.ybtv.model.YoyoUserRsp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    private Context context;

    /** keeps what a call delivers: its value or its error */
    static class Result<T> extends KCallback.EmptyKCallback<T> {
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void onSuccess(T t) {
            outcome.set(t == null ? "null" : t);
        }

        @Override
        public void onError(KSystemException e) {
            outcome.set(e);
        }

        @SuppressWarnings("unchecked")
        T await() {
            waitFor("reply", () -> outcome.get() != null);
            if (outcome.get() instanceof KSystemException) {
                throw new AssertionError("failed: " + ((KSystemException) outcome.get()).getMessage());
            }
            return (T) outcome.get();
        }

        KSystemException awaitError() {
            waitFor("reply", () -> outcome.get() != null);
            return (KSystemException) outcome.get();
        }
    }

    @Before
    public void setUp() {
        StandInServer.startForTests();
        context = RuntimeEnvironment.getApplication();
        GytvCenter.login(0, "", "", "", "", "", "", "");
    }

    @Test
    public void loginChecksThePasswordAndKeepsTheUser() {
        Result<YoyoUserRsp> wrong = new Result<>();
        ExWebUtil.getInstance().login(context, "zhangsan", "000000", "", wrong);
        assertEquals("用户名或密码错误", wrong.awaitError().getMessage());
        assertFalse(GytvCenter.isLogon());

        Result<YoyoUserRsp> right = new Result<>();
        ExWebUtil.getInstance().login(context, "zhangsan", "123456", "", right);
        YoyoUserRsp rsp = right.await();
        assertEquals("张三", rsp.nickname);
        assertTrue(GytvCenter.isLogon());
        assertEquals(rsp.access_token, Init.get().getUser().getAccessToken());
        assertTrue(Init.get().getUser().isAutoLogin());

        // the saved token logs in again at the next start
        Result<YoyoUserRsp> auto = new Result<>();
        ExWebUtil.getInstance().login(context, rsp.access_token, auto);
        assertEquals("张三", auto.await().nickname);
    }

    @Test
    public void aRegisteredAccountLogsInAndIsTakenOnce() {
        assertEquals(0, YoyoPortal.user_reg("wangwu", "abc123", "王五").error_code);
        YoyoUserRsp again = YoyoPortal.user_reg("wangwu", "x", "王五二");
        assertEquals("用户名已存在", again.err_msg);

        YoyoUserRsp login = YoyoPortal.user_login(false, "dev1", "wangwu", "abc123");
        assertEquals(0, login.error_code);
        assertEquals("王五", login.nickname);
        assertEquals("王五", YoyoPortal.get_userinfo(login.access_token).nickname);
    }

    @Test
    public void userInfoEditsAreKept() throws Exception {
        YoyoPortal.user_reg("zhaoliu", "pw", "赵六");
        YoyoUserRsp login = YoyoPortal.user_login(false, "", "zhaoliu", "pw");
        GytvCenter.login(0, "zhaoliu", "pw", login.access_token, login.nickname, "", "", "");

        assertEquals(0, YoyoPortal.edit_userinfo("小六", 1).error_code);
        assertEquals("昵称已存在", YoyoPortal.edit_userinfo("张三", 1).err_msg);

        File pic = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        GytvPortalRsp up = GyPortalUser.cmd_upfile(3, pic.getPath(), 0L, pic.length());
        assertEquals(0, up.error_code);
        assertEquals(0, YoyoPortal.edit_avatar(up.mid).error_code);

        YoyoUserRsp info = YoyoPortal.get_userinfo(login.access_token);
        assertEquals("小六", info.nickname);
        assertEquals(up.host + up.thumbnail, info.avatar);
    }

    @Test
    public void postPagesAdvanceTheQueryUntilTheEnd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        MediaQuery query = new MediaQuery();
        query.code = "app_local";
        Set<Integer> ids = new HashSet<>();
        int pages = 0;
        PortalMediaListRsp rsp;
        do {
            Result<PortalMediaListRsp> page = new Result<>();
            ExWebUtil.getInstance().getPostListPage(fragment, query, page);
            rsp = page.await();
            pages++;
            assertEquals(pages, query.page_index);
            for (MediaItem item : rsp.items) {
                assertTrue(ids.add(item.id));
                assertEquals(2, item.pid);
            }
        } while (query.page_index < rsp.page_count);
        assertEquals(2, pages);
        assertEquals(12, ids.size());

        Result<GytvPortalRsp> breaks = new Result<>();
        MediaQuery breakQuery = new MediaQuery();
        ExWebUtil.getInstance().getBreakListPage(activity, breakQuery, breaks);
        GytvPortalRsp breakRsp = breaks.await();
        @SuppressWarnings("unchecked")
        RspQueryList<BreakItem> list = (RspQueryList<BreakItem>) breakRsp.getData();
        assertEquals(10, list.dataList.size());
        assertEquals(2, breakRsp.page_total);
        assertEquals(1, breakQuery.page_index);
    }

    @Test
    public void aRefusedTokenGetsNothing() {
        Result<YoyoUserRsp> auto = new Result<>();
        ExWebUtil.getInstance().login(context, "no-such-token", auto);
        assertEquals(100, auto.awaitError().getErrorCode());

        GytvCenter.login(0, "", "", "no-such-token", "", "", "", "");
        assertEquals(100, YoyoPortal.edit_userinfo("谁", 1).error_code);
        assertEquals("请先登录", GyPortalUser.cmd_get_audit_detail(1).err_msg);
        assertEquals(100, YoyoPortal.get_audit_list("no-such-token").error_code);
    }
}
