/*
 * Tests the exit screen reached by back from the main screen, with and without a store install,
 * and the daily reminder that SplashActivity schedules. exitScreen follows the real start and back
 * path and builds FinishActivity from the intent that MainActivity started. The reminder test
 * fires the next scheduled alarm and reads the notification it posts: its channel, its texts and
 * the screen it opens.
 */
package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.facebook.ads.AdOptionsView;

import pelrotec.webtomhtwebtopdf.activity.FinishActivity;
import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.activity.SplashActivity;

/** The exit screen and the daily reminder. */
public class ExitAndReminderTest extends AppTest {

    final Application app = RuntimeEnvironment.getApplication();

    static FinishActivity exitScreen() {
        MainActivity main = start();
        main.onBackPressed();
        // Built from the intent the main screen started, so the exit screen gets exactly what back
        // sent.
        return Robolectric.buildActivity(FinishActivity.class, started(main, FinishActivity.class)).setup().get();
    }

    @Test
    public void exitScreenRatesSharesAndExitsWithoutAd() {
        FinishActivity exit = exitScreen();
        idle();
        // Without a store install no ad loads: the spinner is hidden and the ad area stays empty.
        assertEquals(View.GONE, exit.findViewById(R.id.progressBarExit).getVisibility());
        assertEquals(0, ((ViewGroup) exit.findViewById(R.id.nativeAdLayoutExit)).getChildCount());

        tap(exit, R.id.exitRate);
        Intent rate = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Both the store link and the browser link that rateApp may open end in ?id= and the
        // package name, so this check holds for either.
        assertTrue(rate.getDataString(), rate.getDataString().endsWith("?id=" + app.getPackageName()));

        tap(exit, R.id.exitShare);
        assertTrue(shared(exit).getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));

        tap(exit, R.id.exitApp);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void storeInstallFillsAdAreaWithNativeAd() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // MyApps.onCreate is run again so that fromPlayStore picks up the new installer name.
        app.onCreate();
        FinishActivity exit = exitScreen();
        idle();
        assertEquals(View.GONE, exit.findViewById(R.id.progressBarExit).getVisibility());
        // A single native ad view fills the ad area, and the first child of its container is the
        // ad options view.
        assertEquals(1, ((ViewGroup) exit.findViewById(R.id.nativeAdLayoutExit)).getChildCount());
        assertTrue(((ViewGroup) exit.findViewById(R.id.llAdContainer)).getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensSplash() {
        MainActivity main = start();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        // Fires the next scheduled alarm, the reminder set during start, without waiting a day.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        idle();

        Notification reminder = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("default", reminder.getChannelId());
        assertEquals(app.getString(R.string.title_notification), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.body_notification), reminder.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens SplashActivity, so the app restarts along its launcher
        // path.
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
