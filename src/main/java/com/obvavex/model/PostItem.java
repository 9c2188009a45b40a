/*
 * A Serializable value object for one post, so it can travel in Intent extras and come back in
 * activity results. After construction, only the read flag and the claim count can change.
 */
package com.obvavex.model;

import java.io.Serializable;

/**
 * One reward link from the backend. A direct-open post is opened in the browser instead of a
 * WebView.
 */
public class PostItem implements Serializable {
    /**
     * Fixed once built. The date is later parsed by AppUtils when a list row is bound.
     */
    private final String id, title, url, date;
    private boolean read;
    /**
     * Kept as a string, but the list adapter parses it with Integer.parseInt, so it must hold a
     * plain integer.
     */
    private String claimCount;
    private final boolean directOpen;

    public PostItem(String id, String title, String url, String date, boolean read,
                    String claimCount, boolean directOpen) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
        this.read = read;
        this.claimCount = claimCount;
        this.directOpen = directOpen;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getClaimCount() {
        return claimCount;
    }

    public void setClaimCount(String claimCount) {
        this.claimCount = claimCount;
    }

    public boolean isDirectOpen() {
        return directOpen;
    }
}
