package pelrotec.webtomhtwebtopdf.dumpc;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import pelrotec.webtomhtwebtopdf.R;

/**
 * Small helpers shared by the screens: the waiting dialog shown before an ad, the screen width
 * that dialogs are sized from, and the store page links.
 */
public class Utils {

    /**
     * Used as the web fallback and as the shared text, with the package name appended.
     */
    static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * The "showing ad" waiting dialog; the caller shows and cancels it.
     */
    public static Dialog dialogAdShow(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_ad_show);
        // Not cancelable, so Back cannot dismiss it; only the caller can close it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The display width in pixels.
     */
    public static int screenWidth() {
        // System resources give the whole display's width, not an activity window's.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void rateApp(Context context) {
        try {
            // The market: scheme needs a store app. Without one, startActivity throws and the web
            // link is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + context.getPackageName())));
        }
    }

    /**
     * Shares the app's store link as text.
     */
    public static void shareUs(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, STORE_LINK + context.getPackageName());
        // A chooser, so the user picks the target app each time.
        context.startActivity(Intent.createChooser(shareIntent, "Share App"));
    }
}
