// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.NativeAdViewAttributes.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;

public class NativeAdViewAttributes {

    int backgroundColor = Color.parseColor("#FFE082");
    int titleTextColor = Color.parseColor("#3E2723");
    int descriptionTextColor = Color.parseColor("#3E2723");
    int buttonColor = Color.parseColor("#3E2723");
    int buttonBorderColor = Color.parseColor("#3E2723");
    int buttonTextColor = Color.WHITE;

    public NativeAdViewAttributes(Context context) {
    }

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        descriptionTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonBorderColor(int color) {
        buttonBorderColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }
}
