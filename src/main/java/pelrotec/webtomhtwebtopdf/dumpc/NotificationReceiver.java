/*
 * Posts a high-priority notification each time this receiver gets a broadcast, with title and body
 * taken from string resources and the default notification sound. Tapping it opens SplashActivity.
 * On Android 8.0 and later it first registers the "default" channel that the builder posts to.
 * Each notification gets a random id, so repeated broadcasts add separate notifications rather
 * than replace one.
 */
package pelrotec.webtomhtwebtopdf.dumpc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.activity.SplashActivity;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
        // for the same activity intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSound  = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an id that already exists leaves the channel's importance as first set,
            // so this can run on every broadcast.
            NotificationChannel channel = new NotificationChannel("default", "hannel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("description");
            nm.createNotificationChannel(channel);
        }

        // If two random ids happen to match, the newer notification replaces the older one.
        nm.notify(new Random().nextInt(), new NotificationCompat.Builder(context, "default")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.zb))
                .setSmallIcon(R.mipmap.zb)
                .setContentTitle(context.getResources().getString(R.string.title_notification))
                .setContentText(context.getResources().getString(R.string.body_notification))
                .setSound(defaultSound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .build());
    }
}
