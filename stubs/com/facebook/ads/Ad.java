// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): only what the app calls.
package com.facebook.ads;

/** An ad that a listener hears about. */
public interface Ad {
}
