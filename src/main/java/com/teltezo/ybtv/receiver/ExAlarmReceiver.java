/*
 * Reacts to two alarm broadcasts. On the set action it checks whether today is one of the alarm's
 * repeat weekdays, plays the alarm sound through the application-wide notice player and posts a
 * notification that can be tapped. On the cancel action it stops that player if it is sounding. A
 * tap on the notification is routed to ExNotifiyReceiver with the same alarm attached. The alarm
 * id serves as both the notification id and the PendingIntent request code, so each alarm owns one
 * notification slot.
 */
package com.teltezo.ybtv.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.view.audiowidget.ExNoticeMediaPlayer;

import java.util.Calendar;

public class ExAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The player comes from the application, so a later cancel broadcast or notification tap
        // stops the same sound that this method starts.
        final ExNoticeMediaPlayer mediaPlayer = ExAPPlication.getNoticeMediaPlayer();
        if ("com.teltezo.yantv.alarm.set".equals(intent.getAction())) {
            // 添加闹钟触发操作
            if (intent != null) {
                // The alarm arrives as a serializable extra under the key "alarm"; a null alarm
                // ends the method with no sound and no notification.
                ExAlarm alarm = (ExAlarm) intent.getExtras().get("alarm");
                if (alarm != null) {
                    // A circle of "0" skips the weekday check. Any other value is a
                    // comma-separated list of weekdays numbered Monday=1 to Sunday=7, and the
                    // alarm stays silent on days not listed.
                    if (!alarm.getCircle().equals("0")) {
                        int[] circles = parseStringToWeek(alarm.getCircle());
                        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                        // Calendar numbers Sunday 1 through Saturday 7. Subtracting one and
                        // mapping 0 to 7 gives Monday=1 to Sunday=7, e.g. Sunday 1 -> 0 -> 7 and
                        // Wednesday 4 -> 3.
                        if (--dayOfWeek == 0) {
                            dayOfWeek = 7;
                        }
                        boolean weekFlag = false;
                        for (int j = 0; j < circles.length; j++) {
                            if (circles[j] == dayOfWeek) {
                                weekFlag = true;
                            }
                        }
                        if (!weekFlag) {
                            return;
                        }
                    }
                    String ringString = alarm.getSound();
                    if (ExTools.isEmpty(ringString)) {
                        ringString = "";
                    }
                    // A sound of the form "assets,<name>" plays ring/<name> from the assets, e.g.
                    // "assets,bell.mp3" -> "ring/bell.mp3". A value without a second part throws
                    // and is only logged, and the notification below is still posted.
                    if (ringString.startsWith("assets")) {
                        try {
                            String[] paths = ringString.split(",");
                            String asset = "ring/" + paths[1];
                            mediaPlayer.playFromAsset(context, asset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Uri ringUri ;
                        // A null or empty sound falls back to the system's default alarm ringtone;
                        // any other value is parsed as a ringtone URI.
                        if (ExTools.isEmpty(ringString)){
                            ringUri = RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM);
                        }else {
                            ringUri = Uri.parse(ringString);
                        }
                        mediaPlayer.playDefaultRing(context,ringUri);
                    }
                    sendLiveNotification(context, alarm);
                }
            }
        }else if ("com.teltezo.yantv.alarm.cancle".equals(intent.getAction())){
            // Logs whether a sound was playing when the cancel arrived.
            String result = "没有";
            if (mediaPlayer.isPlaying()) {
                result = "存在";
                mediaPlayer.destory();
            }
            Log.e("JSSJ",result);
        }
    }

    /**
     * Converts e.g. "1,3,5" to {1,3,5}; a non-numeric entry throws NumberFormatException out of
     * onReceive.
     */
    public int[] parseStringToWeek(String weekString){
        String[] weekArray = weekString.split(",");
        int[] result = new int[weekArray.length];
        for(int i=0;i<weekArray.length;i++){
            int week = Integer.valueOf(weekArray[i]);
            result[i] = week;
        }
        return result;
    }

    private void sendLiveNotification(Context context,ExAlarm alarm) {
        NotificationManager mNotificationManager;
        android.support.v4.app.NotificationCompat.Builder mBuilder;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(
                context);
        String result ="你预约的节目时间到了";
        mBuilder.setContentTitle(result);
        mBuilder.setTicker(result);
        mBuilder.setContentText("点击进入");
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setWhen(System.currentTimeMillis());
        // Using the alarm id as request code keeps one PendingIntent per alarm.
        // FLAG_UPDATE_CURRENT refreshes its alarm extra when the same alarm fires again.
        mBuilder.setContentIntent(PendingIntent.getBroadcast(context, ((int) alarm.get_id()),new Intent(context,ExNotifiyReceiver.class).putExtra("alarm",alarm),PendingIntent.FLAG_UPDATE_CURRENT));
        Log.v("ExAlarmReceiver","发布闹钟通知");
        Notification notification = mBuilder.build();
        // Assigns only FLAG_AUTO_CANCEL, so a tap removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The notification id equals the alarm id, which ExNotifiyReceiver uses to cancel it.
        mNotificationManager.notify(((int) alarm.get_id()), notification);
    }
}
