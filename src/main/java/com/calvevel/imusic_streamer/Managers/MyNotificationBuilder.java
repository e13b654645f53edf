/*
 * Posts or refreshes the now-playing notification for a song, showing its name and artist. Tapping
 * the notification sends a play/pause action to MusicService.
 */
package com.calvevel.imusic_streamer.Managers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.calvevel.imusic_streamer.Model.Song;
import com.calvevel.imusic_streamer.MusicService;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.Constants;

public class MyNotificationBuilder
{
    public static void updateNotification(Context context, Song song, boolean playing)
    {
        Intent notificationIntent = new Intent(context,MusicService.class);
        notificationIntent.setAction(Constants.ACTION_PLAY_PAUSE);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // update its intent rather than create a new one.
        PendingIntent intent = PendingIntent.getService(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setSmallIcon(R.mipmap.notif);
        builder.setContentTitle(song.getName());
        builder.setContentText(song.getArtist());
        builder.setContentIntent(intent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        builder.setAutoCancel (true);
        Notification notification = builder.build();
        // While playing, FLAG_NO_CLEAR stops the user from clearing the notification; otherwise it
        // clears itself when tapped.
        if (playing){ notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        } else {    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;   }
        // A fixed id makes each call replace the previous notification instead of stacking new
        // ones.
        notificationManagerCompat.notify(5319,notification);
    }
}
