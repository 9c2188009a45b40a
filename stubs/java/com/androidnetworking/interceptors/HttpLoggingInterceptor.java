// Stand-in for Fast Android Networking's HttpLoggingInterceptor (only its Level enum).
package com.androidnetworking.interceptors;

public class HttpLoggingInterceptor {

    /**
     * The library's Level also has BASIC and HEADERS.
     */
    public enum Level { NONE, BODY }
}
