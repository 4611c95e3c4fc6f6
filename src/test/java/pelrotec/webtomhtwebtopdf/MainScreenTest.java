/*
 * Drives MainActivity under Robolectric through the helpers inherited from AppTest (start, tap,
 * confirm, started). On launch, the screen must show the Saved tab and schedule a daily repeating
 * alarm aimed at NotificationReceiver. The second test checks that tabs switch fragments, that
 * Clear all empties only the list on screen, and that Back leads to FinishActivity. It seeds one
 * history row and one bookmark through DbHistory before the activity starts, then reuses that same
 * handle to inspect storage afterwards.
 */
package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import pelrotec.webtomhtwebtopdf.activity.FinishActivity;
import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;
import pelrotec.webtomhtwebtopdf.dumpc.NotificationReceiver;
import pelrotec.webtomhtwebtopdf.fragment.BookmarkFragment;
import pelrotec.webtomhtwebtopdf.fragment.HistoryFragment;
import pelrotec.webtomhtwebtopdf.fragment.SavedFragment;

/** The launcher reaches the main screen, whose tabs, clear all and back work. */
public class MainScreenTest extends AppTest {

    @Test
    public void launcherOpensSavedTabAndSetsDailyReminder() {
        MainActivity main = start();
        assertTrue(main.findViewById(R.id.tabSaved).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SavedFragment);

        // getNextScheduledAlarm returns the earliest alarm set through the system AlarmManager; if
        // launch set none, alarm is null and the next line fails.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The alarm's PendingIntent is unwrapped to the Intent it would send, so the check is on
        // its target component.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchListsClearAllEmptiesShownListAndBackOpensExit() {
        DbHistory db = new DbHistory(RuntimeEnvironment.getApplication());
        // Rows are written before start() so they are already stored when the screen builds its
        // lists.
        db.setHistory("Example", "https://example.com/", "now", 1, 0);
        db.setBookmark("Example", "https://example.com/", 1);
        MainActivity main = start();

        tap(main, R.id.tabHistory);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HistoryFragment);
        tap(main, R.id.tabBookmark);
        assertTrue(main.findViewById(R.id.tabBookmark).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BookmarkFragment);
        // This list reference is kept across Clear all, so the later count shows the same view's
        // adapter was updated in place.
        RecyclerView list = main.findViewById(R.id.bookmarkRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // Clear all is tapped with the Bookmark tab selected, so only bookmarks go and the one
        // history row survives.
        tap(main, R.id.clearAll);
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.getAllBookmarks().isEmpty());
        assertEquals(1, db.getAllHistory().size());

        main.onBackPressed();
        started(main, FinishActivity.class);
    }
}
