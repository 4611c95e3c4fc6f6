/*
 * Opens CreateActivity with a url extra, or through the Saved tab, and checks page loading,
 * history recording, the bookmark toggle, archive download and share, printing and back handling.
 * Two shadows stand in for Robolectric's WebView archive saving and PrintManager printing and
 * record their arguments in static fields that tests read after a tap. The WebView shadow also
 * keeps the archive callback, so a test can answer it with a failure or with a path. pageStarted
 * stands in for the WebView's own start callback, and grantStorage gives the permissions that the
 * download path asks for.
 */
package pelrotec.webtomhtwebtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import pelrotec.webtomhtwebtopdf.activity.CreateActivity;
import pelrotec.webtomhtwebtopdf.activity.MainActivity;
import pelrotec.webtomhtwebtopdf.activity.MyApps;
import pelrotec.webtomhtwebtopdf.datamodels.HistoryModel;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;

/** The browser screen. */
@Config(shadows = {BrowserTest.ArchivingWebView.class, BrowserTest.NotingPrintManager.class})
public class BrowserTest extends AppTest {

    static final String PAGE = "https://example.com/page";

    /** Robolectric's WebView saves no archive: this one notes the file it was asked for, and who waits for it. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        /**
         * Static, so it can still hold a name from another test; the download test sets it to null
         * before checking that nothing was archived.
         */
        static String archived;
        /**
         * Kept so a test can answer later, first with null for a failed save and then with the
         * archived path.
         */
        static ValueCallback<String> written;

        @Implementation
        protected void saveWebArchive(String filename) {
            archived = filename;
        }

        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            archived = basename;
            written = callback;
        }
    }

    /** Robolectric keeps no record of print jobs: this PrintManager notes the job's name. */
    @Implements(PrintManager.class)
    public static class NotingPrintManager {
        static String job;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            job = printJobName;
            // Only the job name is kept; no PrintJob is returned.
            return null;
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final DbHistory db = new DbHistory(app);

    static CreateActivity browse(String url) {
        // Built on the application context because the intent goes straight to buildActivity and
        // not through another activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
    }

    /** The page starts, as the WebView reports it, and the activity's 100 ms delay passes. */
    static WebView pageStarted(CreateActivity browser) {
        WebView webView = browser.findViewById(R.id.webView);
        // Calls the activity's WebViewClient by hand, since Robolectric's WebView never starts a
        // page; idling for 100 ms then runs the work the activity posts with that delay.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return webView;
    }

    static int bookmarkIcon(CreateActivity browser) {
        // The resource id the button's drawable was made from, so icons compare as ids such as
        // R.drawable.ic_bookmark_yes.
        return shadowOf(((ImageButton) browser.findViewById(R.id.btnBookmark)).getDrawable()).getCreatedFromResId();
    }

    static EditText dialogField(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    void grantStorage() {
        // Grants both storage permissions to the app; the download test must still hand the
        // permission result to the activity itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void createFromSavedTabOpensDefaultPage() {
        MainActivity main = start();
        tap(main, R.id.createMhtFile);
        Intent intent = started(main, CreateActivity.class);
        CreateActivity browser = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        // The Saved tab's create control opens the browser on google.com over http.
        assertEquals("http://www.google.com", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void browseLoadsUrlNavigatesAndRecordsHistory() {
        CreateActivity browser = browse(PAGE);
        WebView webView = browser.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // A new WebView has no pages behind or ahead of it, so both arrows only show a toast.
        tap(browser, R.id.btnBackward);
        assertEquals("No Previous.", ShadowToast.getTextOfLatestToast());
        tap(browser, R.id.btnForward);
        assertEquals("No forward.", ShadowToast.getTextOfLatestToast());
        tap(browser, R.id.btnRefresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The history row is read only after pageStarted, where the activity's delayed step has
        // run.
        pageStarted(browser);
        List<HistoryModel> history = db.getAllHistory();
        assertEquals(1, history.size());
        assertEquals(PAGE, history.get(0).getUrl());
        // The date is a 12-hour time with AM or PM, a bar, the day's name, a comma, a two-digit
        // day, an apostrophe before a three-letter month, a four-digit year and a trailing space.
        assertTrue(history.get(0).getDate(), history.get(0).getDate().matches("\\d\\d:\\d\\d [AP]M \\| [A-Za-z]+, \\d\\d'[A-Za-z]{3} \\d{4} "));
        assertEquals(R.drawable.ic_bookmark_no, bookmarkIcon(browser));
    }

    @Test
    public void startedPageShowsItsBookmarkAndGoogleHomeIsNotRecorded() {
        // Seeded as a bookmark so that the started page finds its URL and shows the filled icon.
        db.setHistory("Saved before", PAGE, "then", 1, 0);
        db.setBookmark("Saved before", PAGE, 1);
        CreateActivity browser = browse(PAGE);
        pageStarted(browser);
        assertEquals(R.drawable.ic_bookmark_yes, bookmarkIcon(browser));

        // Both forms of the Google home URL start without adding a row, so the count stays at the
        // one seeded row.
        pageStarted(browse("https://www.google.com/"));
        pageStarted(browse("https://www.google.com/?gws_rd=ssl"));
        assertEquals(1, db.getAllHistory().size());
    }

    @Test
    public void bookmarkButtonStoresNamedBookmarkAndRemovesIt() {
        CreateActivity browser = browse(PAGE);
        pageStarted(browser);

        tap(browser, R.id.btnBookmark);
        // An empty name is refused before the real name is typed into the same dialog.
        dialogField(R.id.txtFileName).setText("");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtSave));
        assertEquals("Please enter file name", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllBookmarks().isEmpty());

        dialogField(R.id.txtFileName).setText("My page");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtSave));
        // A valid name closes the dialog, stores the bookmark under that name and switches the
        // icon.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("My page", db.getAllBookmarks().get(0).getName());
        assertEquals(R.drawable.ic_bookmark_yes, bookmarkIcon(browser));

        // A second tap on a bookmarked page removes the bookmark at once, with no dialog.
        tap(browser, R.id.btnBookmark);
        assertTrue(db.getAllBookmarks().isEmpty());
        assertEquals(R.drawable.ic_bookmark_no, bookmarkIcon(browser));
    }

    @Test
    public void downloadAsksForStorageThenSavesArchiveUnderTypedName() {
        // Reset because the static field may still hold a name from another test.
        ArchivingWebView.archived = null;
        CreateActivity browser = browse(PAGE);
        tap(browser, R.id.btnDownload);
        // The first tap only asks for two storage permissions; the name dialog appears after the
        // result is delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(browser).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        grantStorage();
        browser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The suggested name equals PAGE with its colons, slashes and dots gone.
        assertEquals("httpsexamplecompage", dialogField(R.id.txtBackupName).getText().toString());

        dialogField(R.id.txtBackupName).setText("");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtSave));
        assertEquals("Please enter the file name", ShadowToast.getTextOfLatestToast());
        assertNull(ArchivingWebView.archived);

        dialogField(R.id.txtBackupName).setText("page");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtSave));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // The archive goes to a folder named after the app in external storage, as the typed name
        // plus .mht, and that folder is created.
        assertEquals(new File(folder, "page.mht").getPath(), ArchivingWebView.archived);
        assertTrue(folder.isDirectory());
    }

    @Test
    public void downloadBeforeThePageHasATitleOffersAnEmptyName() {
        // With no active network and a stored row for PAGE, the dialog opens with an empty name
        // and the stored name stays as it was.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        db.setHistory("Page", PAGE, "then", 1, 0);
        grantStorage();
        CreateActivity browser = browse(PAGE);
        tap(browser, R.id.btnDownload);
        assertEquals("", dialogField(R.id.txtBackupName).getText().toString());
        assertEquals("Page", db.getAllHistory().get(0).getName());
    }

    @Test
    public void shareArchivesPageAndSharesItThroughFileProviderOnceWritten() {
        CreateActivity browser = browse(PAGE);
        tap(browser, R.id.btnShare);
        // Nothing is shared until the archive callback answers.
        assertNull(shadowOf(browser).getNextStartedActivity());
        // A null path means the save failed: a toast is shown and there is still no share.
        ArchivingWebView.written.onReceiveValue(null);
        assertEquals("Opss.. file not saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(browser).getNextStartedActivity());
        ArchivingWebView.written.onReceiveValue(ArchivingWebView.archived);
        // The shared stream is a content Uri from the app's FileProvider, whose authority is the
        // package name plus .provider, rather than a file path.
        Uri stream = shared(browser).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/httpsexamplecompage.mht"));
        assertTrue(ArchivingWebView.archived.endsWith(app.getString(R.string.app_name) + "/httpsexamplecompage.mht"));
    }

    @Test
    public void printHandsPageToPrintManager() {
        CreateActivity browser = browse(PAGE);
        tap(browser, R.id.btnPrint);
        // The print is checked only by its job name, through NotingPrintManager.
        assertEquals("Web to MHT and PDF Print PDF", NotingPrintManager.job);
    }

    @Test
    public void backFinishesAtOnceWithoutStoreInstall() {
        CreateActivity browser = browse(PAGE);
        // Without a store install there is no ad wait, so the back button finishes the screen at
        // once.
        tap(browser, R.id.btnBack);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void backFromStoreInstallShowsWaitingDialogThenFinishes() {
        // Sets the installer and runs MyApps.onCreate again, since fromPlayStore is read only
        // there.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        app.onCreate();
        assertTrue(MyApps.fromPlayStore);
        CreateActivity browser = browse(PAGE);
        // Idles so the work the activity queues at start has run before back is pressed.
        idle();

        browser.onBackPressed();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertFalse(browser.isFinishing());
        // The waiting dialog stays until one second of main-looper time passes; then it closes and
        // the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(waiting.isShowing());
        assertTrue(browser.isFinishing());
    }
}
