/*
 * Keeps the daily joke notification going: setAlarm registers a repeating wake-up alarm that
 * broadcasts to this receiver, and onReceive hands the work to SchedulingService while a wake lock
 * keeps the device awake.
 */
package com.elrivio.nepalijokes.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Fired once a day by the alarm; starts SchedulingService, which posts the daily joke and then
 * releases the wake lock taken here.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The wake lock taken by startWakefulService is held until the service reports completion.
        startWakefulService(context, new Intent(context, SchedulingService.class));
    }

    /**
     * Schedules this receiver once a day. Scheduling again replaces the earlier alarm.
     */
    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and target are used on every call, which is what lets a later call
        // replace the earlier alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
        // Uses the elapsed-time clock, so the first fire is one day after this call rather than at
        // a clock time; the inexact form lets the system batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
