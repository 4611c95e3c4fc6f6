/*
 * Drives the Bookmarks and History tabs by taps on a MainActivity reached through the real start,
 * over the app's DbHistory, with one page A seeded as both visited and bookmarked. Both tests
 * share tab and openRenameShare, which open a row, rename it and share its link. They then check
 * that deleting from one list leaves the page's other flag alone, and that clear-all on the
 * History tab keeps bookmarks.
 */
package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrotec.webtomhtwebtopdf.activity.CreateActivity;
import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;

/** The Bookmarks and History tabs. */
public class BookmarksAndHistoryTest extends AppTest {

    static final String A = "https://a.example/";

    /**
     * Opened on the application context before start(), so the rows written here are the ones the
     * tabs load.
     */
    final DbHistory db = new DbHistory(RuntimeEnvironment.getApplication());
    MainActivity main;

    /** One visited and bookmarked page, A, and the main screen on the given tab. */
    RecyclerView tab(int tabId, int listId) {
        // History flag 1 and bookmark flag 0; setBookmark then flags the same URL, so each tab
        // lists this one page.
        db.setHistory("A", A, "t1", 1, 0);
        db.setBookmark("A", A, 1);
        main = start();
        tap(main, tabId);
        RecyclerView list = main.findViewById(listId);
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

    /** A row opens its page, is renamed (an empty name refused) and its link shared. */
    void openRenameShare(RecyclerView list) {
        tap(row(list, 0));
        assertEquals(A, started(main, CreateActivity.class).getStringExtra("url"));

        menu(list, 0, R.id.rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editName);
        // An empty name is tried first and must be refused with a toast, leaving the same dialog
        // open for the valid name.
        name.setText("");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtRename));
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        name.setText("Renamed");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtRename));
        // The rename is read back through getAllHistory even from the Bookmarks tab, as both flags
        // sit on the one row for the URL.
        assertEquals("Renamed", db.getAllHistory().get(0).getName());

        menu(list, 0, R.id.share);
        Intent text = shared(main);
        assertEquals("text/plain", text.getType());
        assertEquals(A, text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkRowsOpenRenameShareAndDelete() {
        RecyclerView list = tab(R.id.tabBookmark, R.id.bookmarkRecyclerView);
        openRenameShare(list);

        menu(list, 0, R.id.delete);
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(db.isBookmark(A));
        // Unbookmarking keeps the row's history flag, so the page still counts as visited.
        assertEquals(1, db.getAllHistory().size());
    }

    @Test
    public void historyRowsOpenRenameShareDeleteAndClearKeepingBookmarks() {
        RecyclerView list = tab(R.id.tabHistory, R.id.historyRecyclerView);
        openRenameShare(list);

        menu(list, 0, R.id.delete);
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.getAllHistory().isEmpty());
        assertTrue(db.isBookmark(A));

        // Added after the tab loaded; tapping the tab again builds a new HistoryFragment that
        // reads it, so the list view must be looked up again.
        db.setHistory("B", "https://b.example/", "t2", 1, 0);
        tap(main, R.id.tabHistory);
        list = main.findViewById(R.id.historyRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // clearAll goes to the shown history fragment, which empties history while A stays
        // bookmarked.
        tap(main, R.id.clearAll);
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.getAllHistory().isEmpty());
        assertTrue(db.isBookmark(A));
    }
}
