package pelrotec.webtomhtwebtopdf.activity;

import android.app.Application;

/**
 * The application: notes at start whether the app was installed from the Play Store, which turns
 * the ads on.
 */
public class MyApps extends Application {

    /**
     * False until onCreate runs, and for any other installer, including none.
     */
    public static boolean fromPlayStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // The constant comes first, so a null installer name gives false instead of throwing.
        fromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
    }
}
