/*
 * Tests DbHistory directly, without any screen. There is one row per URL carrying both a history
 * flag and a bookmark flag, so deleting or clearing one list leaves the other alone, and a rename
 * applies to the row found by URL. The instance initializer seeds A and B as visited, and A as
 * bookmarked, before each test.
 */
package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pelrotec.webtomhtwebtopdf.dbs.DbHistory;

/** The rules of the history and bookmark table that the browser and the lists rest on. */
public class DbHistoryTest extends AppTest {

    static final String A = "https://a.example/", B = "https://b.example/";

    /** Two visited pages, A of them bookmarked. */
    final DbHistory db = new DbHistory(RuntimeEnvironment.getApplication());

    {
        db.setHistory("A", A, "t1", 1, 0);
        db.setHistory("B", B, "t2", 1, 0);
        db.setBookmark("A mark", A, 1);
    }

    @Test
    public void historyKeepsOneRowPerUrlClearingKeepsBookmarksAndARevisitShowsAgain() {
        // A revisit keeps two rows and keeps the first visit's time t1, which the bookmark list
        // still shows.
        db.setHistory("A again", A, "t3", 1, 0);
        assertEquals(2, db.getAllHistory().size());
        assertEquals("t1", db.getAllBookmarks().get(0).getDate());

        db.deleteSingleHistory(A);
        assertEquals(B, db.getAllHistory().get(0).getUrl());
        assertTrue(db.isBookmark(A));

        db.clearAllHistory();
        assertTrue(db.getAllHistory().isEmpty());
        assertEquals(A, db.getAllBookmarks().get(0).getUrl());

        // Visiting A after clearing history brings the same row back, still named A mark and still
        // bookmarked.
        db.setHistory("A later", A, "t4", 1, 0);
        assertEquals("A mark", db.getAllHistory().get(0).getName());
        assertTrue(db.isBookmark(A));
    }

    @Test
    public void bookmarksAreOnlyUnsetAndRenamedByUrl() {
        db.updateName("Renamed", A);
        assertEquals("Renamed", db.getAllBookmarks().get(0).getName());

        db.deleteSingleBookmark(A);
        assertFalse(db.isBookmark(A));
        assertEquals(2, db.getAllHistory().size());

        // Two bookmarks are set before clearing, so clearAllBookmark is seen to remove more than
        // one while both history rows stay.
        db.setBookmark("A", A, 1);
        db.setBookmark("B", B, 1);
        db.clearAllBookmark();
        assertTrue(db.getAllBookmarks().isEmpty());
        assertEquals(2, db.getAllHistory().size());
    }
}
