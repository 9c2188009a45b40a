// Stand-in for Facebook Audience Network (not served here): com.facebook.ads.AdError.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        // The error code is dropped, while the SDK's AdError keeps it for getErrorCode.
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
