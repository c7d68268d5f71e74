/*
 * Schedules and shows a fixed local notification. setAlarm sets a one-shot wall-clock alarm five
 * seconds ahead that broadcasts ACTION_NOTIFY to this receiver, and onReceive then posts the
 * notification.
 */
package com.jaltadex.transit;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotifyReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFY = "ru.doublegis.flight.ACTION_NOTIFY";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent != null & ACTION_NOTIFY.equals(intent.getAction())) {
            showNotification(context);
        }
    }

    public static void setAlarm(Context context) {
       Intent intent = new Intent(context, NotifyReceiver.class);
        intent.setAction(ACTION_NOTIFY);
        intent.putExtra("extra", "notify");
        // Request code 0 with no flags gives an equal PendingIntent on every call, so a new alarm
        // replaces one still pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; an alarm due while it sleeps fires at the next wake-up.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, pendingIntent);
   }

    public static void showNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher, 1)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentTitle("Title")
                .setContentText("sub title")
                .setAutoCancel(true)
                .setShowWhen(false);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the one already shown.
        notificationManager.notify(1, builder.build());
    }

}
