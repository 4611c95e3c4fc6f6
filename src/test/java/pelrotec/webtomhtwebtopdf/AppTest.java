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
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.Map;

import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.activity.SplashActivity;

/** What the tests share: the app's start from its launcher, and the user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runListLoadsInLineAndForgetLastTestsStorage() throws ReflectiveOperationException {
        // the lists' AsyncTasks load in line; their results still arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // each test has its own external storage, but FileProvider keeps the first one it saw
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is the only way to reset it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The launcher's start through SplashActivity to MainActivity, idled. */
    static MainActivity start() {
        // The same intent a home screen sends, so the start runs as a real launch would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume, so the splash has already scheduled the reminder
        // and started the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        // Built from the intent the splash started, not from a new one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup().get();
        // Lets the list results posted to the main looper arrive before the test looks at the
        // lists.
        idle();
        return main;
    }

    /** The intent that the activity started last, checked to open the given screen. */
    static Intent started(Activity from, Class<?> screen) {
        // This takes the intent off Robolectric's queue, so each started screen is checked once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        // The listener runs inside performClick; idle then runs whatever it posted.
        view.performClick();
        idle();
    }

    /** The row at an adapter position of a list. */
    static View row(RecyclerView list, int position) {
        // Null, and so an exception here, for a row that is not laid out; call only after idle.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item of a row's overflow menu. */
    static void menu(RecyclerView list, int position, int itemId) {
        tap(row(list, position).findViewById(R.id.imgMore));
        // The latest popup is the one the tap on imgMore just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly, since Robolectric draws no popup to tap.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** What a started chooser offers to share. */
    static Intent shared(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent, which is what the user would share.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Answers Yes to the latest confirmation. */
    static void confirm() {
        // Taps the real button, so the app's own Yes listener runs, followed by idle.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void idle() {
        // Runs only the tasks due now; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
