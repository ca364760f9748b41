/*
 * Turns the alarm broadcasts scheduled by MainActivity into status-bar notifications. It reads the
 * title, message and target class from the extras, builds a notification that opens that class on
 * tap, and posts it under the id extra.
 */
package com.brileno.cowboy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String unityClass = intent.getStringExtra("unityClass");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");

        // Broadcasts that lack any of these three extras are ignored.
        if (unityClass == null || title == null || message == null) {
            return;
        }

        int id = intent.getIntExtra("id", 0);
        Class<?> activityClass = null;

        try {
            activityClass = Class.forName(unityClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent nintent = new Intent(context, activityClass);

        PendingIntent p = PendingIntent.getActivity(context, 0, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker("Cowboy")
                .setContentTitle(title).setContentText(message).setContentIntent(p).build();

        // Adds the default sound. The flags assignment then overwrites, rather than ORs, the
        // builder's flags with auto-cancel, so a tap dismisses the notification.
        notification.defaults |= Notification.DEFAULT_SOUND;

        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Posting with an id that is already shown replaces that notification.
        nm.notify(id, notification);

        Log.i("Notification", "onReceive");
    }

}
