// Stand-in for Fast Android Networking's ANError (failure of a request).
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorDetail;

    // errorDetail: "connectionError", "responseFromServerError" or "requestCancelledError"
    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        // Only this detail string is kept; the library's ANError also carries an error code and an
        // error body.
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
