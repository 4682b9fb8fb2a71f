/*
 * Schedules and cancels reminder alarms through AlarmManager. set and cancle both build their
 * PendingIntent in pendingIntent with the same request id and the ACTION_SET intent. PendingIntent
 * matching ignores extras, so cancelling with an id removes the alarm set earlier with that id.
 */
package com.teltezo.ybtv.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.teltezo.ybtv.bean.ExAlarm;

/**
 * 预约提醒：用 AlarmManager 在节目时间向本应用发出 com.teltezo.yantv.alarm.set 广播（extra "alarm"），
 * 由 ExAlarmReceiver（清单中收这两个 action）响铃并发通知。circle 为 "0" 的提醒只响一次，否则每天触发一次，
 * 由 ExAlarmReceiver 只在列出的星期响铃。
 */
public class ExAlarmUtil {
    public static final String ACTION_SET = "com.teltezo.yantv.alarm.set";
    public static final String ACTION_CANCLE = "com.teltezo.yantv.alarm.cancle";

    private final Context context;
    private final AlarmManager alarmManager;

    public ExAlarmUtil(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 在 alarm 的时间（getTime，System.currentTimeMillis 的时钟）设定提醒，id 相同的提醒被替换
     */
    public void set(int id, ExAlarm alarm) {
        PendingIntent operation = pendingIntent(id, alarm);
        // The comparison is an exact string match; a null or any other circle value takes the
        // repeating branch.
        if ("0".equals(alarm.getCircle())) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getTime(), operation);
        } else {
            // The first trigger is at getTime and repeats every INTERVAL_DAY after it, e.g. 19:30
            // and then 19:30 each following day.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm.getTime(), AlarmManager.INTERVAL_DAY, operation);
        }
    }

    /**
     * 取消提醒，并发出 com.teltezo.yantv.alarm.cancle 广播停止正在响的铃声
     */
    public void cancle(int id, ExAlarm alarm) {
        PendingIntent operation = pendingIntent(id, alarm);
        // The alarm is removed first, then the PendingIntent itself is cancelled so it can no
        // longer be sent.
        alarmManager.cancel(operation);
        operation.cancel();
        Intent intent = new Intent(ACTION_CANCLE);
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("alarm", alarm);
        context.sendBroadcast(intent);
    }

    private PendingIntent pendingIntent(int id, ExAlarm alarm) {
        Intent intent = new Intent(ACTION_SET);
        intent.setPackage(context.getPackageName());
        intent.putExtra("alarm", alarm);
        // The request code id tells alarms apart; FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent for the same id and action but replaces its "alarm" extra with the new
        // one.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
