// Stand-in for Fast Android Networking's ANRequest: a form POST sent with HttpURLConnection.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ANRequest {

    private static final String LOG_TAG = "AndroidNetworking";
    private static final int TIMEOUT_MS = 15000;

    // Shared worker threads (daemon, so they never keep the JVM alive).
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AndroidNetworking-worker");
        t.setDaemon(true);
        return t;
    });

    // Requests sent whose outcome has not been delivered yet.
    private static final Set<ANRequest> PENDING = ConcurrentHashMap.newKeySet();

    private static volatile boolean logBody;

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> bodyParameters;
    private final Object tag;
    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile StringRequestListener listener;

    private ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        headers = new LinkedHashMap<>(builder.headers);
        bodyParameters = new LinkedHashMap<>(builder.bodyParameters);
        tag = builder.tag;
    }

    // Sends the request on a worker thread; the listener is called on the main thread.
    public void getAsString(StringRequestListener listener) {
        this.listener = listener;
        PENDING.add(this);
        EXECUTOR.execute(this::send);
    }

    // Hook for AndroidNetworking.cancel / cancelAll (all == true ignores the tag).
    public static void cancelPending(Object tag, boolean all) {
        for (ANRequest request : PENDING) {
            if ((all || Objects.equals(tag, request.tag)) && request.finished.compareAndSet(false, true)) {
                PENDING.remove(request);
                ANError error = new ANError("requestCancelledError", null);
                new Handler(Looper.getMainLooper()).post(() -> request.listener.onError(error));
            }
        }
    }

    // Hook for AndroidNetworking.enableLogging.
    public static void setLogBody(boolean enabled) {
        logBody = enabled;
    }

    // Runs on a worker thread: does the HTTP exchange, then hands the outcome to the main thread.
    private void send() {
        String response = null;
        ANError error = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> p : bodyParameters.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(String.valueOf(p.getValue()), StandardCharsets.UTF_8));
            }
            if (logBody) {
                Log.d(LOG_TAG, "POST " + url + " headers=" + headers + " params=" + form);
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                int code = conn.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                String text = "";
                try (InputStream in = ok ? conn.getInputStream() : conn.getErrorStream()) {
                    if (in != null) {
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
                if (logBody) {
                    Log.d(LOG_TAG, "HTTP " + code + " " + url + " body=" + text);
                }
                if (ok) {
                    response = text;
                } else {
                    // The HTTP status and error text are dropped here, unlike the library, whose
                    // ANError carries errorCode and errorBody for server errors.
                    error = new ANError("responseFromServerError", null);
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            if (logBody) {
                Log.d(LOG_TAG, "POST " + url + " failed: " + e);
            }
            error = new ANError("connectionError", e);
        }
        String finalResponse = response;
        ANError finalError = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Dropped if the request was cancelled meanwhile.
            if (!finished.compareAndSet(false, true)) {
                return;
            }
            PENDING.remove(this);
            if (finalError != null) {
                listener.onError(finalError);
            } else {
                listener.onResponse(finalResponse);
            }
        });
    }

    public static class PostRequestBuilder {

        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        // Requests are not reordered.
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
