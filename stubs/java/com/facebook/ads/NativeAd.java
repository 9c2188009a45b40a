// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.NativeAd.
package com.facebook.ads;

public class NativeAd implements Ad {

    private final String headline;

    NativeAd(String headline) {
        this.headline = headline;
    }

    public String getAdHeadline() {
        return headline;
    }
}
