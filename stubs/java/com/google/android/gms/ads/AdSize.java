// Stand-in for Google Mobile Ads (not served here): com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

public final class AdSize {

    // Width -1 means full width; sizes are in dp.
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * For SMART_BANNER this gives 50, while the SDK's SMART_BANNER reports -2, meaning the height
     * depends on the screen.
     */
    public int getHeight() {
        return height;
    }
}
