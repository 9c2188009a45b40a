// Stand-in for Google Mobile Ads (not served here): com.google.android.gms.ads.doubleclick.PublisherAdView.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class PublisherAdView extends TextView {

    private AdSize[] adSizes = {AdSize.SMART_BANNER};
    private String adUnitId;
    private AdListener adListener;
    private AdSize shownSize;

    public PublisherAdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * No request is made: this shows a local "Ad" placeholder sized by the first of adSizes, or
     * gives error 1 for an empty ad unit id, while the SDK loads a real ad from Google.
     */
    public void loadAd(PublisherAdRequest request) {
        String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
                }
                return;
            }
            shownSize = adSizes[0];
            setText("Ad");
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.parseColor("#FFE082"));
            setTextColor(Color.parseColor("#3E2723"));
            setVisibility(View.VISIBLE);
            requestLayout();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    // A loaded placeholder takes the ad size (width -1 = all available width).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shownSize != null) {
            float density = getResources().getDisplayMetrics().density;
            int available = MeasureSpec.getSize(widthMeasureSpec);
            int width = shownSize.getWidth() < 0 ? available : Math.round(shownSize.getWidth() * density);
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = Math.min(width, available);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Math.round(shownSize.getHeight() * density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
