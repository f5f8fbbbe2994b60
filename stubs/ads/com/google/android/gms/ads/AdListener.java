/* Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad ever loads and no listener is called. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
