// Stand-in for the Google Mobile Ads SDK's ad listener: only the callback AdmobUtils overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
