// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.AdSettings.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    /**
     * Does nothing here; the SDK registers the device hash so that it gets test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
