package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.activity.SplashActivity;

/** What the tests share: the app's start from its launcher, and the user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runListLoadsInLine() {
        // the lists' AsyncTasks load in line; their results still arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The launcher's start through SplashActivity to MainActivity, idled. */
    static MainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
        idle();
        return main;
    }

    /** The intent that the activity started last, checked to open the given screen. */
    static Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Answers Yes to the latest confirmation. */
    static void confirm() {
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
