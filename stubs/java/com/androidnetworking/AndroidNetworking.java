// Stand-in for Fast Android Networking's AndroidNetworking entry point (real HTTP via HttpURLConnection).
package com.androidnetworking;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;

public class AndroidNetworking {

    // Nothing to set up: requests need no context.
    public static void initialize(Context ctx) {
    }

    // This stand-in decodes no images.
    public static void setBitmapDecodeOptions(BitmapFactory.Options options) {
    }

    // BODY logs each request's url/params and each response body with Log.d.
    public static void enableLogging(HttpLoggingInterceptor.Level level) {
        // Levels other than BODY switch logging off here; the library's interceptor also logs at
        // BASIC and HEADERS.
        ANRequest.setLogBody(level == HttpLoggingInterceptor.Level.BODY);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    // Ends every pending request whose tag equals tag (each gets onError "requestCancelledError").
    public static void cancel(Object tag) {
        ANRequest.cancelPending(tag, false);
    }

    // Ends every pending request.
    public static void cancelAll() {
        ANRequest.cancelPending(null, true);
    }
}
