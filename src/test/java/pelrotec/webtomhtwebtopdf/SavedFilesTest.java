/*
 * Exercises the Saved tab against real files in a folder named after the app under external
 * storage. It covers listing, opening in ViewSavedActivity, row-menu rename, share and delete,
 * Clear all, and the empty-list text. It also covers the Open .mht picker and its read-permission
 * request, the viewer's WebView URL, and FileParser's mapping of URIs to paths. savedTab grants
 * permissions and creates files before start(), and pick completes the picker that the activity
 * started for a result. MediaProvider answers every query with one fixed _data row, so
 * FileParser's column lookup can be checked.
 */
package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.activity.ViewSavedActivity;
import pelrotec.webtomhtwebtopdf.dumpc.FileParser;

/** The Saved tab's files, opening an .mht file, and viewing one. */
public class SavedFilesTest extends AppTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from external storage plus the app_name string, this is the folder the tests expect
     * the app to list and clear.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));

    /** Storage granted, the given files in the app folder, and the main screen on its Saved tab. */
    MainActivity savedTab(String... names) throws IOException {
        // Both storage permissions are granted on the application shadow;
        // clearAllWithoutPermissionLeavesEmptyText skips this step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        folder.mkdirs();
        for (String name : names) {
            // createNewFile returns false for an existing file, so a repeated name in names fails
            // here.
            assertTrue(new File(folder, name).createNewFile());
        }
        return start();
    }

    static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void savedFilesAreListedOpenedDeletedAndCleared() throws IOException {
        MainActivity main = savedTab("a.mht", "b.mht");
        RecyclerView list = main.findViewById(R.id.savedRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        // The File is built from the name row 0 shows, so the test does not depend on the list's
        // ordering.
        File first = new File(folder, rowName(list, 0));
        tap(row(list, 0));
        assertEquals(first.getPath(), started(main, ViewSavedActivity.class).getStringExtra("url"));

        menu(list, 0, R.id.delete);
        confirm();
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // Clear all removes the folder itself, not just its files, as the exists check below
        // shows.
        tap(main, R.id.clearAll);
        confirm();
        assertFalse(folder.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderShowsEmptyText() throws IOException {
        // With no names, the folder is still created and permissions granted, so the empty text
        // here means an empty folder.
        MainActivity main = savedTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkEmptyList).getVisibility());
    }

    @Test
    public void clearAllWithoutPermissionLeavesEmptyText() {
        MainActivity main = start();
        tap(main, R.id.clearAll);
        confirm();
        assertEquals(View.VISIBLE, main.findViewById(R.id.checkEmptyList).getVisibility());
    }

    @Test
    public void savedFileIsRenamedButNotOverAnotherSharedAndAMissingOneIsReported() throws IOException {
        MainActivity main = savedTab("a.mht");
        RecyclerView list = main.findViewById(R.id.savedRecyclerView);

        menu(list, 0, R.id.rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editName);
        // The rename box is prefilled without the .mht extension: a.mht shows as "a".
        assertEquals("a", name.getText().toString());
        // An empty name is refused with a toast and nothing is renamed.
        name.setText("");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtRename));
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        // Entering "b" turns a.mht into b.mht, so the extension is added back on rename.
        name.setText("b");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtRename));
        assertTrue(new File(folder, "b.mht").exists());
        assertFalse(new File(folder, "a.mht").exists());
        assertEquals("b", rowName(list, 0));

        // c.mht is created outside the app, so renaming b to "c" would collide; it is refused and
        // b.mht stays.
        assertTrue(new File(folder, "c.mht").createNewFile());
        menu(list, 0, R.id.rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editName)).setText("c");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtRename));
        assertEquals("Opss.. file not rename.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "b.mht").exists());
        assertEquals("b", rowName(list, 0));

        menu(list, 0, R.id.share);
        Uri stream = shared(main).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under the authority packageName + ".provider", not a
        // file URI.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/b.mht"));

        // The file is deleted behind the list's back, so the row remains and its delete reports
        // the file as missing.
        assertTrue(new File(folder, "b.mht").delete());
        menu(list, 0, R.id.delete);
        confirm();
        assertEquals("File not exist..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openAsksReadPermissionThenOpensPickedFile() {
        MainActivity main = start();
        tap(main, R.id.openMhtFile);
        // Tapping Open first asks for READ_EXTERNAL_STORAGE; the request is captured so its code
        // can be echoed back.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // idle() runs the main-looper work queued by the result, which starts the picker.
        idle();

        // page.mht is never created; a file URI's path is passed straight through as the url
        // extra.
        File picked = new File(folder, "page.mht");
        pick(main, Uri.fromFile(picked));
        assertEquals(picked.getPath(), started(main, ViewSavedActivity.class).getStringExtra("url"));

        tap(main, R.id.openMhtFile);
        // No provider is registered for this authority, so the app cannot resolve a path and shows
        // its unsupported toast.
        pick(main, Uri.parse("content://nobody.here/file/1"));
        assertEquals("File not supported.", ShadowToast.getTextOfLatestToast());
    }

    /** The picker that the Saved tab started returns the given file. */
    static void pick(MainActivity main, Uri file) {
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The GET_CONTENT intent sits inside the started intent's EXTRA_INTENT, as a chooser wraps
        // it.
        Intent getContent = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The result is matched to the request by its intent and carries the chosen URI as data.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        idle();
    }

    @Test
    public void viewSavedShowsFileInWebView() {
        Intent intent = new Intent(app, ViewSavedActivity.class).putExtra("url", "/sdcard/saved/page.mht");
        ViewSavedActivity view = Robolectric.buildActivity(ViewSavedActivity.class, intent).setup().get();
        assertEquals("file:///sdcard/saved/page.mht", shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A provider that knows one file's path in its _data column, as the media store does. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and URI are ignored; every query gets this single-column,
            // single-row cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/Download/media.mht"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void fileParserResolvesDocumentIdsAndDataColumn() {
        String documents = "com.android.externalstorage.documents";
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.mht",
                FileParser.getPathFromUri(app, DocumentsContract.buildDocumentUri(documents, "primary:Download/a.mht")));
        // A document id on a volume other than primary yields null.
        assertNull(FileParser.getPathFromUri(app, DocumentsContract.buildDocumentUri(documents, "1A2B-3C4D:a.mht")));

        // MediaProvider is registered under media.test, so the URI below is answered by its _data
        // row.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        assertEquals("/sdcard/Download/media.mht", FileParser.getPathFromUri(app, Uri.parse("content://media.test/files/7")));
    }
}
