package com.teltezo.ybtv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.newmediabaselibs.module.model.HomeItem;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.bean.ExPlayMenu;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.model.MainNewsTab;
import com.teltezo.ybtv.util.ExTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    private HomeItem homeItem(String area, String code) {
        HomeItem item = gson.fromJson("{\"code\":\"" + code + "\",\"title\":\"t" + code + "\"}", HomeItem.class);
        item.setAreaCode(area);
        return item;
    }

    private static List<String> codes(List<MainNewsTab> tabs) {
        List<String> codes = new ArrayList<String>();
        for (MainNewsTab tab : tabs) {
            codes.add(tab.getCode());
        }
        return codes;
    }

    /** MainNewsFragment's update: the area's rows are replaced by the chosen tabs, in order */
    private void saveTabs(Dao<MainNewsTab, Long> dao, String area, String... codes) throws Exception {
        DeleteBuilder<MainNewsTab, Long> db = dao.deleteBuilder();
        db.where().eq("area_code", area);
        db.delete();
        for (String code : codes) {
            dao.create(new MainNewsTab(new KTab("t" + code, homeItem(area, code))));
        }
    }

    @Test
    public void mainNewsTabsAreStoredPerAreaInTheirOrder() throws Exception {
        Dao<MainNewsTab, Long> dao = TVSQLiteOpenHelper.getDBDao(app, MainNewsTab.class);
        saveTabs(dao, "chengqu", "n3", "n1", "n2");
        saveTabs(dao, "xianqu", "n1");
        assertEquals("[n3, n1, n2]", codes(dao.queryForEq("area_code", "chengqu")).toString());

        saveTabs(dao, "chengqu", "n2", "n3");
        assertEquals("[n2, n3]", codes(dao.queryForEq("area_code", "chengqu")).toString());
        assertEquals("[n1]", codes(dao.queryForEq("area_code", "xianqu")).toString());
    }

    @Test
    public void aChannelIsRememberedOnceByIdAndType() throws Exception {
        ExChannelDao channels = ExChannelDao.getInstance(app);
        ChannelInfo info = gson.fromJson("{\"id\":5,\"name\":\"雅安一套\",\"type\":\"tv\",\"live_hls\":\"http://live.example/tv5.m3u8\"}", ChannelInfo.class);
        for (int i = 0; i < 2; i++) { // LiveChannelFragment.open, twice
            ExChannel channel = new ExChannel(info);
            if (channels.getChannelByChnid(channel.getId(), channel.getType()) == null) {
                channels.addChannel(channel);
            }
        }
        assertEquals(1, TVSQLiteOpenHelper.getDBDao(app, ExChannel.class).countOf());
        assertNull(channels.getChannelByChnid(5, "radio"));
        assertEquals("雅安一套", channels.getChannelByLiveURL("http://live.example/tv5.m3u8").getName());
        assertNull(channels.getChannelByLiveURL("http://live.example/none.m3u8"));
    }

    private static ExProgram program(String type, String date, String start) {
        ExProgram program = new ExProgram();
        program.setType(type);
        program.setDate(date);
        program.setStart_time(start);
        program.setName(type + date);
        program.setLive_hls("http://live.example/" + type + ".m3u8");
        return program;
    }

    @Test
    public void theCleanupDeletesProgrammesAndMenusOlderThan30Days() throws Exception {
        Date now = new Date();
        String old = ExTools.getExDate(now, -31).getDate();
        String edge = ExTools.getExDate(now, -30).getDate();
        String today = ExTools.getExDate(now, 0).getDate();
        for (String type : new String[]{"tv", "radio"}) {
            for (String date : new String[]{old, edge, today}) {
                ExProgram program = program(type, date, "08:00");
                program.setChnid(1);
                new ExProgramDao(app, type).addExPrograms(Collections.singletonList(program));
                new ExPlayMenuDao(app, type).addExPlayMenu(new ExPlayMenu(1, type, date));
            }
        }
        // as ExAPPlication does at start
        new ExPlayMenuDao(app, "radio").deleteExPlayMenuByDate(edge);
        new ExPlayMenuDao(app, "tv").deleteExPlayMenuByDate(edge);
        new ExProgramDao(app, "radio").deleteExProgramByDate(edge);
        new ExProgramDao(app, "tv").deleteExProgramByDate(edge);

        assertEquals(4, TVSQLiteOpenHelper.getDBDao(app, ExProgram.class).countOf());
        assertEquals(4, TVSQLiteOpenHelper.getDBDao(app, ExPlayMenu.class).countOf());
        for (String type : new String[]{"tv", "radio"}) {
            assertNull(new ExPlayMenuDao(app, type).getExPlayMenu(1, old));
            assertNotNull(new ExPlayMenuDao(app, type).getExPlayMenu(1, edge));
            assertEquals(0, new ExProgramDao(app, type).getExPrograms(1, old).size());
            assertEquals(type + today, new ExProgramDao(app, type).getExPrograms(1, today).get(0).getName());
        }
    }

    @Test
    public void appointmentsAreAddedAndRemoved() throws Exception {
        ExAppointMentDao appointments = new ExAppointMentDao(app);
        ExAlarm late = appointments.addExProgram(program("tv", "2030-01-02", "20:00"));
        ExAlarm early = appointments.addExProgram(program("radio", "2030-01-02", "07:30"));
        assertEquals(1, late.getAlarmType());
        assertEquals(0, early.getAlarmType());
        assertEquals("0", early.getCircle());
        assertEquals(12 * 3600000L + 30 * 60000L, late.getTime() - early.getTime());

        List<ExProgram> listed = appointments.getExPrograms(); // by alarm time
        assertEquals(2, listed.size());
        assertEquals("radio2030-01-02", listed.get(0).getName());
        assertEquals((int) early.get_id(), listed.get(0).getAlarm_id());
        ExProgram byAlarm = appointments.getExProgramByAlarmId((int) late.get_id());
        assertEquals("tv2030-01-02", byAlarm.getName());

        appointments.deleteExProgram(byAlarm);
        assertNull(appointments.getExProgramByAlarmId((int) late.get_id()));
        assertEquals(1, appointments.getExPrograms().size());
        assertNotNull(appointments.getExProgramByAlarmId((int) early.get_id()));
        assertNull(appointments.getExProgramByAlarmId(999));

        ExProgram bad = program("tv", "2030-01-02", "");
        assertNull(appointments.addExProgram(bad));
        assertEquals(1, appointments.getExPrograms().size());
    }
}
