/*
 * Builds and posts the SDK's notifications. The constructor registers one channel, "cy_push",
 * named after the app's label on API 26 and up. Each showNotification call then builds on that
 * channel and posts under a new id, so notifications stack instead of replacing each other. The
 * shorter overloads forward with no big picture.
 */
package com.cy.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Posts the SDK's notifications, on its own channel where the platform has channels.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "cy_push";
    /**
     * Static, so ids run 1, 2, 3 and on across every helper instance in the process.
     */
    private static int nextId = 1;

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists adds no second channel, so many helpers can
        // run this.
        if (Build.VERSION.SDK_INT >= 26) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void showNotification(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, Bitmap bigPicture, String ticker,
                                 String title, String text, boolean sound, boolean vibrate, boolean lights) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // Defaults are OR'd flags: sound and lights on with vibrate off gives DEFAULT_SOUND |
        // DEFAULT_LIGHTS = 1 | 4 = 5. Auto-cancel removes the notification when it is tapped.
        builder.setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                        | (lights ? Notification.DEFAULT_LIGHTS : 0));
        // Without a picture no style is set, and the notification shows as plain text.
        if (bigPicture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigPicture));
        }
        manager.notify(nextId++, builder.build());
    }

    public void showNotification(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, String ticker,
                                 String title, String text, boolean sound, boolean vibrate, boolean lights) {
        showNotification(pendingIntent, smallIcon, largeIcon, null, ticker, title, text, sound, vibrate, lights);
    }

    /**
     * Takes vibrate before sound, unlike showNotification, and swaps them back when forwarding.
     */
    public void show(PendingIntent pendingIntent, int smallIcon, Bitmap largeIcon, String ticker,
                     String title, String content, boolean vibrate, boolean sound, boolean lights) {
        showNotification(pendingIntent, smallIcon, largeIcon, null, ticker, title, content, sound, vibrate, lights);
    }
}
