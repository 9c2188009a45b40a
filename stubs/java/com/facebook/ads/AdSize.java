// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.AdSize.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    // Height in dp; banners take the full width.
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
