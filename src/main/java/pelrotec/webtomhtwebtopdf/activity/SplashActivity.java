package pelrotec.webtomhtwebtopdf.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pelrotec.webtomhtwebtopdf.dumpc.NotificationReceiver;

/**
 * The launcher: schedules the daily reminder, then opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One PendingIntent (request code 0) is updated on every start, so the reminder is set once.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first reminder is one day from now, then daily. Inexact lets the system batch it,
        // and RTC_WAKEUP wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);

        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
