// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad's choices control, beside the ad. */
public class AdOptionsView extends FrameLayout {

    /**
     * Both ad arguments are ignored, unlike the SDK's view, which shows that ad's choices icon.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
