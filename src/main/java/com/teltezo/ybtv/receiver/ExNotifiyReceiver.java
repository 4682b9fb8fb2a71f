/*
 * Handles a tap on an alarm notification: it removes the notification, cancels the scheduled alarm
 * and stops the ringing, then opens the matching player screen. When a program is stored for the
 * alarm id, the alarm type picks the radio screen (0) or the video detail screen (1), and the
 * other kind's open activity held on the application is closed. When none is stored, the alarm's
 * live stream URL is matched to a channel, and only a radio channel opens the radio screen.
 */
package com.teltezo.ybtv.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.activityex.ExRadioMainActvity;
import com.teltezo.ybtv.activityex.ExVideoDetailActivity;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.db.ExChannelDao;
import com.teltezo.ybtv.util.ExAlarmUtil;

public class ExNotifiyReceiver extends BroadcastReceiver {
    private ExAppointMentDao appointMentDao;
    private ExChannelDao channelDao;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ExNotifiyReceiver","点击通知，准备跳转");
        if (intent != null){
            // The DAOs are created on first use and reused by later calls on the same receiver
            // instance.
            if (appointMentDao == null){
                appointMentDao = new ExAppointMentDao(context);
            }
            if (channelDao == null) {
                channelDao = ExChannelDao.getInstance(context);
            }
            ExAlarm exAlarm = ((ExAlarm) intent.getSerializableExtra("alarm"));
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The alarm id doubles as the notification id, matching the id ExAlarmReceiver posted
            // with.
            mNotificationManager.cancel((int) exAlarm.get_id());
            ExAlarmUtil alarmUtil = new ExAlarmUtil(context);
            alarmUtil.cancle((int) exAlarm.get_id(),exAlarm);
            if (ExAPPlication.getNoticeMediaPlayer() != null) {
                ExAPPlication.getNoticeMediaPlayer().destory();
            }
            ExProgram program =  appointMentDao.getExProgramByAlarmId((int)exAlarm.get_id());
            if (program == null) {
                ExChannel channel = channelDao.getChannelByLiveURL(exAlarm.getLive_hls());
                if (channel != null && "radio".equals(channel.getType())){
                    closeTvActvity();
                    Log.i("ExNotifiyReceiver","打开媒体");
                    Intent it = new Intent(context, ExRadioMainActvity.class);
                    // NEW_TASK is required because a receiver's context is not an activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("channel",channel);
                    context.startActivity(it);
                }
            }else {
                int type = exAlarm.getAlarmType();
                Class actvityClass = null;
                // The opposite player screen is finished first, so only the kind being started
                // stays open.
                if (type == 0){
                    actvityClass = ExRadioMainActvity.class;
                    closeTvActvity();
                }else if (type == 1){
                    actvityClass = ExVideoDetailActivity.class;
                    closeRadioActvity();
                }
                Intent playerIntent = new Intent(context,actvityClass);
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                playerIntent.putExtra("exProgram",program);
                context.startActivity(playerIntent);
            }
        }
    }

    /**
     * Finishes the radio activity held on the application and clears the reference, so a second
     * call does nothing.
     */
    private void closeRadioActvity() {
        if (ExAPPlication.radioActivity != null) {
            ExAPPlication.radioActivity.finish();
            ExAPPlication.radioActivity = null;
        }
    }

    private void closeTvActvity() {
        if (ExAPPlication.tvActivity != null){
            ExAPPlication.tvActivity.finish();
            ExAPPlication.tvActivity = null;
        }
    }
}
