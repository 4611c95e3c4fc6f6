/*
 * Stores browsing history and bookmarks in one SQLite table that ships as an asset database. Each
 * row holds a page name, URL, date string and two 0/1 flags, history and bookmark, so one row can
 * be in history, bookmarked, or both. Methods that remove history or bookmarks clear a flag rather
 * than delete a row the other flag still needs, which is why getAllHistory keeps only history==1
 * rows and getAllBookmarks only bookmark==1 rows. setHistory creates the row for a URL the first
 * time it is seen, and setBookmark, updateName and the delete methods then change that row in
 * place, matched by URL.
 */
package pelrotec.webtomhtwebtopdf.dbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import pelrotec.webtomhtwebtopdf.datamodels.HistoryModel;

import java.util.ArrayList;

/**
 * Every method calls getWritableDatabase, so all of them share the helper's one open database. The
 * table and columns come from the asset file that SQLiteAssetHelper copies into place on first
 * open.
 */
public class DbHistory extends SQLiteAssetHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "dbrecord.db";
    /**
     * Every query, update and delete below builds its column list and where clause from these
     * names, so they must match the asset's schema exactly.
     */
    public static final String TABLE_NAME = "dbrecord";
    private static final String NAME = "name";
    private static final String URL = "url";
    private static final String DATES = "dates";
    private static final String HISTORY = "history";
    private static final String BOOKMARKS = "bookmark";


    Context context;


    public DbHistory(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * Reads every row in table order and keeps only those whose history flag is 1. An empty table
     * gives an empty list, never null.
     */
    public ArrayList<HistoryModel> getAllHistory()
    {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,new String[]{NAME,URL,DATES,HISTORY,BOOKMARKS},null,null,null,null,null);
        ArrayList<HistoryModel> list=new ArrayList<>();
        while(cursor.moveToNext()) {
            int index1 = cursor.getColumnIndex(DbHistory.NAME);
            int index2 = cursor.getColumnIndex(DbHistory.URL);
            int index3 = cursor.getColumnIndex(DbHistory.DATES);
            int index4 = cursor.getColumnIndex(DbHistory.HISTORY);
            int index5 = cursor.getColumnIndex(DbHistory.BOOKMARKS);

            String name = cursor.getString(index1);
            String url = cursor.getString(index2);
            String date = cursor.getString(index3);
            int history = cursor.getInt(index4);
            int bookmark = cursor.getInt(index5);

            // The filter runs here rather than in the query. For example, a row with history 0 and
            // bookmark 1, as left by clearAllHistory, is skipped, but getAllBookmarks still
            // returns it.
            if(history==1) {
                list.add(new HistoryModel(name,url,date,history,bookmark));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * The date is stored as the string given, with no format applied, and getAllHistory returns it
     * unchanged.
     */
    public void setHistory(String name, String url, String date,  int history, int bookmark) {
            SQLiteDatabase db = getWritableDatabase();
            // One row per URL is kept: if any row already has this URL, nothing is inserted; only
            // its history flag is set again (a bookmarked row may have had it cleared), and its
            // name, date and bookmark flag stay unchanged.
            Cursor cursor = db.query(TABLE_NAME, new String[]{NAME, URL, DATES, HISTORY, BOOKMARKS}, "url=?", new String[]{String.valueOf(url)}, null, null, null, null);
            while (cursor.moveToNext()) {
                // The cursor is closed before the update and the method returns on the first
                // match, so this loop body runs at most once.
                cursor.close();
                ContentValues values = new ContentValues();
                values.put(DbHistory.HISTORY, history);
                // The update hits every row carrying this URL.
                db.update(TABLE_NAME, values, "url=?", new String[]{String.valueOf(url)});
                return;
            }
            cursor.close();

            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DbHistory.NAME, name);
            values.put(DbHistory.URL, url);
            values.put(DbHistory.DATES, date);
            values.put(DbHistory.HISTORY, history);
            values.put(DbHistory.BOOKMARKS, bookmark);

            // The row id that insert returns is not used.
            db.insert(DbHistory.TABLE_NAME, null, values);
    }

    /**
     * Rows with bookmark 1 are kept with history set to 0, and rows with bookmark 0 are deleted.
     * Each pass applies its statement to the whole table, not to the current row. For example,
     * with row A (bookmark 1) and row B (bookmark 0), the pass over A clears history on A and the
     * pass over B deletes B; further passes repeat these same statements.
     */
    public void clearAllHistory() {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{HISTORY, BOOKMARKS}, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            int index5 = cursor.getColumnIndex(DbHistory.BOOKMARKS);
            int bookmark = cursor.getInt(index5);


            if (bookmark == 1) {
                ContentValues values = new ContentValues();
                values.put(DbHistory.HISTORY, 0);
                db.update(TABLE_NAME, values, BOOKMARKS + " = ?", new String[]{String.valueOf(1)});
            } else {
                db.delete(DbHistory.TABLE_NAME, DbHistory.BOOKMARKS + " = ?", new String[]{String.valueOf(0)});
            }
        }
        cursor.close();
    }

    /**
     * If the row is bookmarked, only its history flag is cleared, so getAllBookmarks still lists
     * it; otherwise the row is deleted. An unknown URL matches nothing and nothing changes.
     */
    public void deleteSingleHistory(String url) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{URL, HISTORY, BOOKMARKS}, DbHistory.URL + " = ?", new String[]{String.valueOf(url)}, null, null, null, null);

        while (cursor.moveToNext()) {
            int index5 = cursor.getColumnIndex(DbHistory.BOOKMARKS);
            int bookmark = cursor.getInt(index5);


            if(bookmark==1)
            {
                ContentValues values = new ContentValues();
                values.put(DbHistory.HISTORY, 0);
                db.update(TABLE_NAME, values, DbHistory.URL + " = ?", new String[]{String.valueOf(url)});
            }
            else
            {
                db.delete(DbHistory.TABLE_NAME, DbHistory.URL + " = ?", new String[]{String.valueOf(url)});
            }
        }
        cursor.close();
    }

    /**
     * The filter is done in SQL on bookmark=1, and rows are returned whatever their history flag,
     * so a page removed from history still appears here.
     */
    public ArrayList<HistoryModel> getAllBookmarks()
    {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{NAME,URL,DATES,HISTORY,BOOKMARKS}, DbHistory.BOOKMARKS + "=?", new String[]{String.valueOf(1)}, null, null, null, null);
        ArrayList<HistoryModel> list=new ArrayList<>();

        while(cursor.moveToNext()) {
            int index1 = cursor.getColumnIndex(DbHistory.NAME);
            int index2 = cursor.getColumnIndex(DbHistory.URL);
            int index3 = cursor.getColumnIndex(DbHistory.DATES);
            int index4 = cursor.getColumnIndex(DbHistory.HISTORY);
            int index5 = cursor.getColumnIndex(DbHistory.BOOKMARKS);

            String name = cursor.getString(index1);
            String url = cursor.getString(index2);
            String date = cursor.getString(index3);
            int history = cursor.getInt(index4);
            int bookamark = cursor.getInt(index5);

            list.add(new HistoryModel(name,url,date,history,bookamark));
        }
        cursor.close();
        return list;
    }

    //update bookmark
    public boolean setBookmark(String name, String url, int bookmark) {

        // Only an existing row is changed. A URL that setHistory never stored matches no row, so
        // no bookmark is kept for it. The stored name is overwritten as well. The return value
        // only reflects whether bookmark was 1, not whether any row changed.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DbHistory.NAME, name);
        values.put(DbHistory.BOOKMARKS, bookmark);
        db.update(DbHistory.TABLE_NAME, values, DbHistory.URL+" =? ",new String[]{""+url});
        if(bookmark==1)
        {
            return true;
        }
        else {
            return false;
        }
    }

    //delete single bookmark
    public void deleteSingleBookmark(String url) {
        // Clears the bookmark flag but keeps the row, so if its history flag is 1 it still shows
        // in getAllHistory.
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{URL,BOOKMARKS}, DbHistory.URL + " = ?", new String[]{String.valueOf(url)}, null, null, null, null);

        while (cursor.moveToNext()) {

            ContentValues values = new ContentValues();
            values.put(DbHistory.BOOKMARKS, 0);
            db.update(DbHistory.TABLE_NAME, values, DbHistory.URL + " = ?", new String[]{String.valueOf(url)});
        }
        cursor.close();
    }

    //clear all bookmark
    public void clearAllBookmark() {
        // The first pass already sets bookmark 0 on every bookmarked row at once. No row is
        // deleted here, so a row left with history 0 and bookmark 0 stays in the table but is
        // returned by neither list method.
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{BOOKMARKS}, DbHistory.BOOKMARKS + " = ?", new String[]{String.valueOf(1)}, null, null, null, null);

        while (cursor.moveToNext()) {

            ContentValues values = new ContentValues();
            values.put(DbHistory.BOOKMARKS, 0);
            db.update(DbHistory.TABLE_NAME, values, DbHistory.BOOKMARKS + " = ?", new String[]{String.valueOf(1)});
        }
        cursor.close();
    }

    /**
     * Returns true if any row with this URL has bookmark 1; a URL with no row gives false.
     */
    public boolean isBookmark(String url)
    {
        boolean bookmark=false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{URL,BOOKMARKS}, DbHistory.URL + "=?", new String[]{String.valueOf(url)}, null, null, null, null);

        while(cursor.moveToNext()) {
            int index5 = cursor.getColumnIndex(DbHistory.BOOKMARKS);
            int mark = cursor.getInt(index5);

            if (mark == 1) bookmark=true;
        }
        cursor.close();
        return bookmark;
    }

    /**
     * Renames every row with this URL and leaves its flags and date alone; an unknown URL updates
     * no row.
     */
    public void updateName(String newName,String url)
    {
        SQLiteDatabase db = getWritableDatabase();
        String where=URL+" = ?";
        String whereArgs[]={url};
        ContentValues contentValues=new ContentValues();
        contentValues.put(NAME,newName);
        db.update(TABLE_NAME,contentValues,where,whereArgs);
    }
}
