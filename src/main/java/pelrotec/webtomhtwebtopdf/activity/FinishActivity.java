/*
 * An exit screen with rate, share and exit actions. When MyApps.fromPlayStore is set, it also
 * loads a native ad: a spinner shows until the load succeeds or fails, and a loaded ad is inflated
 * into a fixed layout with its options view and its clickable views.
 */
package pelrotec.webtomhtwebtopdf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import pelrotec.webtomhtwebtopdf.R;
import pelrotec.webtomhtwebtopdf.dumpc.Utils;

import java.util.ArrayList;
import java.util.List;

public class FinishActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);


        if (MyApps.fromPlayStore) {
            loadNativeAds(this);
        }
        TextView exitRate = findViewById(R.id.exitRate);
        TextView exitShare = findViewById(R.id.exitShare);
        TextView exitApp = findViewById(R.id.exitApp);

        exitRate.setOnClickListener(v -> Utils.rateApp(FinishActivity.this));

        exitShare.setOnClickListener(v -> Utils.shareUs(FinishActivity.this));

        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        exitApp.setOnClickListener(v -> finishAffinity());
    }

    @Override
    public void finishAffinity() {
        super.finishAffinity();
    }

    /**
     * Shows the spinner first; the listener hides it on error and on load, so it never stays up
     * after the request ends.
     */
    public void loadNativeAds(final Context context) {
        ProgressBar progressBarExit = findViewById(R.id.progressBarExit);
        progressBarExit.setVisibility(View.VISIBLE);
        NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                progressBarExit.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // nativeAd is the local captured by this listener, so the check is an identity
                // match against the ad the callback reports.
                if (nativeAd == null || nativeAd != ad) {
                    // Only show the ad that this request loaded
                    progressBarExit.setVisibility(View.GONE);
                    return;
                }
                progressBarExit.setVisibility(View.GONE);
                inflateAd(context, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };
        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        nativeAd.loadAd(loadAdConfig);
    }

    /**
     * Clears any earlier view registration, inflates the ad layout into nativeAdLayout, replaces
     * the options view, fills the text fields and registers the views for interaction.
     */
    private void inflateAd(Context context, NativeAd nativeAd) {
        nativeAd.unregisterView();
        NativeAdLayout nativeAdLayout = findViewById(R.id.nativeAdLayoutExit);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attach set to false so the layout params come from the parent; addView
        // then attaches it once.
        View adView = inflater.inflate(R.layout.layout_native_ad, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout llAdContainer = findViewById(R.id.llAdContainer);

        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Clearing first keeps repeated calls from stacking options views; index 0 puts the new
        // one first.
        llAdContainer.removeAllViews();
        llAdContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.mvAdIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.txtTitleAd);
        MediaView nativeAdMedia = adView.findViewById(R.id.mvAd);
        TextView nativeAdSocialContext = adView.findViewById(R.id.txtAdSocial);
        TextView nativeAdBody = adView.findViewById(R.id.txtAdBody);
        TextView sponsoredLabel = adView.findViewById(R.id.txtAdSponsored);
        Button nativeAdCallToAction = adView.findViewById(R.id.btnCallToAction);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // INVISIBLE, not GONE, keeps the button's space in the layout when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button take clicks; the media and icon views are passed for the
        // ad library to fill.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
