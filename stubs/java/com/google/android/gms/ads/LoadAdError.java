// Stand-in for Google Mobile Ads (not served here): com.google.android.gms.ads.LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(int code, String message) {
        // The code is dropped, while the SDK's LoadAdError keeps it for getCode.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
