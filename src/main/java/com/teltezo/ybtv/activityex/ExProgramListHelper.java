/*
 * Fills a live page's ListView with one channel's schedule for today and lets the user book
 * programmes that have not started. load first looks for a stored ExPlayMenu for the channel and
 * date and, if found, shows the stored programmes. Otherwise it posts channel_id and date to the
 * server on a worker thread, stamps each returned programme with channel, type, date and stream,
 * and saves the menu and programmes. Either path publishes the menu in ExAPPlication.exPlayMenu.
 * show rebuilds the reserved set from ExAppointMentDao, which both the row states and onItemClick
 * consult.
 */
package com.teltezo.ybtv.activityex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltezo.comm.net.KHttpReq;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.bean.ExPlayMenu;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.db.ExPlayMenuDao;
import com.teltezo.ybtv.db.ExProgramDao;
import com.teltezo.ybtv.util.ExAlarmUtil;
import com.teltezo.ybtv.util.ExTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 直播页（电视、电台）的当天节目单。节目单先从本地（ExPlayMenuDao/ExProgramDao）读取，
 * 本地没有时从服务器取回并保存；点击还未播出的节目即预约，到时由 ExAlarmReceiver 提醒
 */
class ExProgramListHelper implements AdapterView.OnItemClickListener {
    private static final String URL = "http://www.station.example/api/?mod=nettv&act=programs";

    /**
     * 节目单的返回
     */
    static class ProgramListRsp {
        /**
         * Zero means success; onPostExecute shows err_msg only when this is non-zero.
         */
        int err_code;
        String err_msg;
        List<ExProgram> items;
    }

    private final Activity activity;
    private final String type;
    private final ExPlayMenuDao playMenuDao;
    private final ExProgramDao programDao;
    private final ExAppointMentDao appointMentDao;
    private final ProgramAdapter adapter = new ProgramAdapter();
    /**
     * Holds key() of every booked programme, so a row counts as booked when type, channel, date
     * and start time all match, whatever the object.
     */
    private final Set<String> reserved = new HashSet<String>();
    /**
     * Computed once per helper, so every load and booking through this helper uses the same day.
     */
    private final String date = ExTools.getExDate(new Date(), 0).getDate();

    ExProgramListHelper(Activity activity, ListView listView, String type) {
        this.activity = activity;
        this.type = type;
        playMenuDao = new ExPlayMenuDao(activity, type);
        programDao = new ExProgramDao(activity, type);
        appointMentDao = new ExAppointMentDao(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 直播页的频道：频道列表传来的 "channel"，或预约提醒传来的节目 "exProgram"，以节目（频道 id、名称、直播地址）表示
     */
    static ExProgram channelOf(Intent intent) {
        // A "channel" extra takes precedence; without it, the "exProgram" extra is returned as it
        // is.
        ExChannel channel = (ExChannel) intent.getSerializableExtra("channel");
        if (channel == null) {
            return (ExProgram) intent.getSerializableExtra("exProgram");
        }
        // Only channel id, name and stream address are copied, which are the fields the live pages
        // read from it.
        ExProgram program = new ExProgram();
        program.setChnid(channel.getId());
        program.setChn_name(channel.getName());
        program.setLive_hls(channel.getLive_hls());
        return program;
    }

    /**
     * 读取频道当天的节目单
     */
    void load(final int chnid, final String chnName, final String liveUrl) {
        // A stored menu marks that this channel's programmes for the day were saved before, so no
        // request is made.
        ExPlayMenu playMenu = playMenuDao.getExPlayMenu(chnid, date);
        if (playMenu != null) {
            ExAPPlication.exPlayMenu = playMenu;
            show(programDao.getExPrograms(chnid, date));
            return;
        }
        new AsyncTask<Void, Integer, ProgramListRsp>() {
            @Override
            protected ProgramListRsp doInBackground(Void... params) {
                Map<String, String> form = new HashMap<String, String>();
                form.put("channel_id", String.valueOf(chnid));
                form.put("date", date);
                String json = KHttpReq.post(URL, form);
                try {
                    // Malformed JSON makes Gson throw a runtime exception, and returning null
                    // sends it to the same failure toast as a missing response.
                    return json == null ? null : new Gson().fromJson(json, ProgramListRsp.class);
                } catch (RuntimeException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ProgramListRsp rsp) {
                // One toast covers three failures: a null response, or err_code 0 with no items,
                // gives the generic load-failure text, while a non-zero err_code shows the
                // server's err_msg.
                if (rsp == null || rsp.err_code != 0 || rsp.items == null) {
                    ExTools.showToast(activity, rsp == null || rsp.err_code == 0 ? "节目单加载失败" : rsp.err_msg);
                    return;
                }
                // These fields are set before saving so ExProgramDao can find the rows by channel
                // and date, and so key() matches booked copies.
                for (ExProgram program : rsp.items) {
                    program.setChnid(chnid);
                    program.setChn_name(chnName);
                    program.setType(type);
                    program.setDate(date);
                    program.setLive_hls(liveUrl);
                }
                // The menu row is written before its programmes and is what later loads check to
                // skip the request.
                ExPlayMenu playMenu = new ExPlayMenu(chnid, type, date);
                playMenuDao.addExPlayMenu(playMenu);
                programDao.addExPrograms(rsp.items);
                ExAPPlication.exPlayMenu = playMenu;
                show(rsp.items);
            }
        }.execute();
    }

    /**
     * Rebuilding the set here picks up bookings made elsewhere, such as on the other live page,
     * before the list redraws.
     */
    private void show(List<ExProgram> programs) {
        reserved.clear();
        for (ExProgram program : appointMentDao.getExPrograms()) {
            reserved.add(key(program));
        }
        adapter.programs = programs;
        adapter.notifyDataSetChanged();
    }

    private static String key(ExProgram program) {
        // Example: type "tv", channel 12 and start "20:00" give "tv/12/" + date + "/20:00".
        return program.getType() + "/" + program.getChnid() + "/" + program.getDate() + "/" + program.getStart_time();
    }

    private static String now() {
        // Zero-padded 24-hour time, so string comparison orders times correctly: "09:30" sorts
        // before "20:00".
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExProgram program = adapter.getItem(position);
        // The booked check comes first, so a booked programme that has since started still reports
        // that it is booked.
        if (reserved.contains(key(program))) {
            ExTools.showToast(activity, "已预约");
        } else if (program.getStart_time().compareTo(now()) <= 0) {
            ExTools.showToast(activity, "节目已开始，不能预约");
        } else {
            // A null alarm means the booking was not stored, so no alarm is set and the row stays
            // unbooked.
            ExAlarm alarm = appointMentDao.addExProgram(program);
            if (alarm == null) {
                ExTools.showToast(activity, "预约失败");
                return;
            }
            new ExAlarmUtil(activity).set((int) alarm.get_id(), alarm);
            // The key is added locally instead of re-reading the database, and the redraw then
            // shows the row as booked.
            reserved.add(key(program));
            adapter.notifyDataSetChanged();
            ExTools.showToast(activity, "预约成功");
        }
    }

    private class ProgramAdapter extends BaseAdapter {
        List<ExProgram> programs = new ArrayList<ExProgram>();

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public ExProgram getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.ex_layout_program_item, parent, false);
            }
            ExProgram program = getItem(position);
            ((TextView) convertView.findViewById(R.id.ex_program_item_time)).setText(program.getStart_time());
            ((TextView) convertView.findViewById(R.id.ex_program_item_name)).setText(program.getName());
            TextView state = (TextView) convertView.findViewById(R.id.ex_program_item_state);
            String now = now();
            // Priority is booked, then not yet started, then on air (a missing end time counts as
            // on air), then finished; at 20:30 a 20:00–21:00 programme shows on air.
            int color;
            if (reserved.contains(key(program))) {
                state.setText("已预约");
                color = R.color.ex_live_program_reserved;
            } else if (program.getStart_time().compareTo(now) > 0) {
                state.setText("预约");
                color = R.color.ex_live_program_reserve;
            } else if (program.getEnd_time() == null || program.getEnd_time().compareTo(now) > 0) {
                state.setText("直播中");
                color = R.color.ex_live_program_playing;
            } else {
                state.setText("已播出");
                color = R.color.ex_live_program_past;
            }
            state.setTextColor(activity.getResources().getColor(color));
            return convertView;
        }
    }
}
