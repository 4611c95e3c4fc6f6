// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

/** Ad settings; the stand-in serves every device alike, so a test device changes nothing. */
public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
