// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.NativeBannerAdView.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NativeBannerAdView {

    private NativeBannerAdView() {
    }

    /**
     * The ad is ignored, and only a plain "Ad" text box of the Type height is drawn, while the SDK
     * lays out the ad's own content.
     */
    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        int height = Math.round(type.heightDp * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setTextColor(attributes.titleTextColor);
        view.setHeight(height);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public enum Type {
        HEIGHT_100(100);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }
}
