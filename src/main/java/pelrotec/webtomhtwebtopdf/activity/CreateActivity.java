/*
 * A small in-app browser: it loads one URL into a WebView and records each visited page in the
 * history database. It also keeps a bookmark flag for the current page, saves pages as .mht web
 * archives in an app-named folder on external storage, shares those archives and sends the page to
 * the system print service. onCreate sets up ads and storage, picks the URL, binds the views and
 * then loads the page. mUrl and isBookmarkUrl are shared state: the page-start callback rewrites
 * them, and the bookmark, download and share handlers read them.
 */
package pelrotec.webtomhtwebtopdf.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.dbs.DbHistory;
import pelrotec.webtomhtwebtopdf.dumpc.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until findViewById() binds them in onCreate, so nothing may touch them before that
     * call.
     */
    ImageButton backwardBtn, forwardBtn, bookmarkBtn, printBtn, downloadBtn, shareBtn, refreshBtn, backBtn;
    WebView mWebView;
    /**
     * Request code for the storage-permission request; onRequestPermissionsResult matches on it to
     * reopen the save dialog.
     */
    final int PER_DOWNLOAD = 111;
    /**
     * Created only when MyApps.fromPlayStore is set, so it stays null otherwise; onBackPressed
     * shows it during the one-second wait before the interstitial.
     */
    Dialog adShowingDialog;
    /**
     * Whether mUrl is stored as a bookmark; it picks whether a bookmark tap removes the entry or
     * opens the naming dialog, and is refreshed after every page start and every bookmark change.
     */
    boolean isBookmarkUrl;
    DbHistory myDatabase;
    /**
     * Target directory for saved and shared archives; dialogDownload creates it when missing, and
     * the share path assumes it exists.
     */
    File folder;
    InterstitialAd interstitialAd;
    /**
     * The page being shown: the default at first, replaced by the "url" intent extra, then by the
     * WebView's URL on each page start.
     */
    String mUrl = "http://www.google.com";
    /**
     * Timestamp for history rows: 12-hour hour and minute, AM/PM marker, full weekday, day, a
     * literal apostrophe from the doubled quote, short month and year.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a | EEEE, dd''MMM yyyy ");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);

        if (MyApps.fromPlayStore) {
            initFullAd();
            adShowingDialog = Utils.dialogAdShow(this);
        }

        // The folder is named after the app label and sits directly under the external storage
        // root.
        folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");

        myDatabase = new DbHistory(this);

        // A missing extra leaves the default URL in place.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            mUrl = url;
        }
        // Must run before loadWebView, which reads mWebView and bookmarkBtn through the page
        // callback.
        findViewById();
        loadWebView();
    }

    @Override
    public void onClick(View v) {
        // All eight buttons registered in findViewById() route here by view id.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnBackward:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    Toast.makeText(this, "No Previous.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnBookmark:
                // When the page is already bookmarked, a tap removes it: setBookmark with 0
                // returns the new state, which is stored back. Otherwise the naming dialog
                // collects a name first.
                if (isBookmarkUrl) {
                    isBookmarkUrl = myDatabase.setBookmark(mWebView.getTitle(), mUrl, 0);
                    bookmarkBtn.setImageResource(R.drawable.ic_bookmark_no);
                } else {
                    dialogBookmark();
                }
                break;
            case R.id.btnDownload:
                // Both storage permissions must be granted; otherwise they are requested and the
                // permission callback opens the dialog.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    dialogDownload();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PER_DOWNLOAD);
                }
                break;
            case R.id.btnForward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                } else {
                    Toast.makeText(this, "No forward.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnPrint:
                createPDF(mWebView);
                break;
            case R.id.btnRefresh:
                mWebView.reload();
                Toast.makeText(this, "Refresh", Toast.LENGTH_LONG).show();
                break;
            case R.id.btnShare:
                // Keeps only letters, digits and spaces for the file name, so "News: Today!"
                // becomes "News Today". String.valueOf turns a null title into the text "null", so
                // the name is never null.
                String shareName = String.valueOf(mWebView.getTitle()).replaceAll("[^a-zA-Z0-9 ]", "");
                // The archive is written asynchronously, so the share sheet opens only once the
                // WebView reports the written file; a null path means the write failed.
                mWebView.saveWebArchive(folder + File.separator + shareName + ".mht", false, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String path) {
                        if (path != null) {
                            shareFile(path);
                        } else {
                            Toast.makeText(CreateActivity.this, "Opss.. file not saved.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * This no-argument overload sits beside Activity.findViewById(int). It binds every control and
     * makes this activity their click listener.
     */
    void findViewById() {
        backBtn = findViewById(R.id.btnBack);
        refreshBtn = findViewById(R.id.btnRefresh);
        bookmarkBtn = findViewById(R.id.btnBookmark);

        backBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        bookmarkBtn.setOnClickListener(this);

        mWebView = findViewById(R.id.webView);
        backwardBtn = findViewById(R.id.btnBackward);
        forwardBtn = findViewById(R.id.btnForward);
        printBtn = findViewById(R.id.btnPrint);
        downloadBtn = findViewById(R.id.btnDownload);
        shareBtn = findViewById(R.id.btnShare);

        backwardBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        printBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    /**
     * The settings are applied every time, but the page is loaded and the client attached only
     * when isOnline() passes. Offline, nothing loads and no history is recorded.
     */
    void loadWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        if (isOnline()) {
            mWebView.loadUrl(mUrl);

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // The work is posted 100 ms later on the main looper, so the title and URL are
                    // read from the view at that time rather than from the url argument.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String title = view.getTitle();
                            mUrl = view.getUrl();
                            // Skips the two search-home variants, so landing on them neither adds
                            // a history row nor changes the bookmark icon.
                            if (!mUrl.equals("https://www.google.com/") && !mUrl.equals("https://www.google.com/?gws_rd=ssl")) {
                                Date d = Calendar.getInstance().getTime();
                                myDatabase.setHistory(title, mUrl, simpleDateFormat.format(d), 1, 0);
                                // The icon always follows the database's answer for the new URL.
                                isBookmarkUrl = myDatabase.isBookmark(mUrl);
                                if (isBookmarkUrl) {
                                    bookmarkBtn.setImageResource(R.drawable.ic_bookmark_yes);
                                } else {
                                    bookmarkBtn.setImageResource(R.drawable.ic_bookmark_no);
                                }
                            }
                        }
                    }, 100);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    /**
     * Needs an active network that is both connected and available. A false result also shows a
     * toast, so callers need not warn the user.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            Toast.makeText(this, "No Internet connection!", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Prepares the folder, prefills a cleaned page title and shows a name dialog. Saving writes
     * <folder>/<name>.mht.
     */
    public void dialogDownload() {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String defaultName = mWebView.getTitle();
        // getTitle() returns null before a page has a title (or offline); the name field then
        // starts empty and the stored name stays.
        if (defaultName != null) {
            // Same letters, digits and spaces filter as the share path.
            defaultName = defaultName.replaceAll("[^a-zA-Z0-9 ]", "");

            // Stores the cleaned name against mUrl as soon as the dialog opens, even if the user
            // cancels.
            myDatabase.updateName(defaultName, mUrl);
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_save, null);
        TextView btnSave = view.findViewById(R.id.txtSave);
        TextView btnCancel = view.findViewById(R.id.txtCancel);
        EditText edtBackupName = view.findViewById(R.id.txtBackupName);
        edtBackupName.setText(defaultName);
        // Puts the cursor after the prefilled text.
        edtBackupName.setSelection(edtBackupName.getText().toString().length());
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.ic_bookmark_yes);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is refused. The typed text is used as it stands, with ".mht"
                // added. This overload of saveWebArchive reports no result, so "Saved" appears as
                // soon as the save is requested.
                if (edtBackupName.getText().toString().length() > 0) {
                    dialog.dismiss();
                    mWebView.saveWebArchive(folder + File.separator + edtBackupName.getText().toString() + ".mht");
                    Toast.makeText(CreateActivity.this, "Saved", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CreateActivity.this, "Please enter the file name", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The dialog is 90% of the screen width and half that tall, using integer division: a
        // width of 1080 gives 1080 - 108 = 972 wide and 486 high.
        int width = Utils.screenWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - (width / 10), (width - (width / 10)) / 2);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white);
        dialog.setContentView(view, lp);
        dialog.show();
    }

    public void shareFile(String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(filePath);

        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);

        Uri fileUri = FileProvider.getUriForFile(CreateActivity.this, getPackageName() + ".provider", file);
        shareIntent.setType("*/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share File."));
    }

    /**
     * Hands the WebView's own print adapter to PrintManager with default attributes; the system
     * print UI takes over from there.
     */
    public void createPDF(WebView webView) {
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("MyDocument");
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Print PDF";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print(jobName, printAdapter, builder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission, is checked. A refusal does nothing further.
        if (requestCode == PER_DOWNLOAD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialogDownload();
            }
        }
    }

    /**
     * Prefills the page title; saving needs a non-empty name and stores mUrl with flag 1 under the
     * typed name.
     */
    public void dialogBookmark() {
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.dialog_bookmark, null);
        EditText edtBookmarkName = view.findViewById(R.id.txtFileName);
        TextView btnSave = view.findViewById(R.id.txtSave);
        TextView btnCancel = view.findViewById(R.id.txtCancel);
        edtBookmarkName.setText(mWebView.getTitle());
        Dialog dialog = new Dialog(this);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtBookmarkName.getText().toString().length() > 0) {
                    // The icon changes before the database call, while isBookmarkUrl takes
                    // setBookmark's return value.
                    bookmarkBtn.setImageResource(R.drawable.ic_bookmark_yes);
                    isBookmarkUrl = myDatabase.setBookmark(edtBookmarkName.getText().toString(), mUrl, 1);
                    dialog.dismiss();
                } else {
                    Toast.makeText(CreateActivity.this, "Please enter file name", Toast.LENGTH_LONG).show();
                }
            }
        });
        int width = Utils.screenWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - (width / 10), (width - (width / 10)) / 2);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white);
        dialog.setContentView(view, lp);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back never walks WebView history; the backward button does that. With ads, the wait
        // dialog shows, and 1000 ms later the activity finishes and a loaded interstitial is
        // shown. Without ads, it finishes at once.
        Handler handler = new Handler();
        if (MyApps.fromPlayStore) {
            // Keeps a second back press from showing the dialog again, though each press still
            // posts another delayed finish.
            if (adShowingDialog != null && !adShowingDialog.isShowing())
                adShowingDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adShowingDialog != null) {
                        adShowingDialog.cancel();
                    }
                    finish();
                    showAd();
                }
            }, 1000);
        } else {
            finish();
        }
    }

    /**
     * Does nothing unless the interstitial has finished loading.
     */
    public void showAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Creates the interstitial, attaches the listener and starts the load. Only dismissal is
     * handled.
     */
    private void initFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_full));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After each dismissal a fresh interstitial is built and loaded, replacing the
                // field so the next back press can show it.
                initFullAd();
            }
        };
        AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig().withAdListener(listener).build();
        interstitialAd.loadAd(config);
    }
}
