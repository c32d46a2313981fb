package com.cy.util.download;

/**
 * A GET of one URL.
 */
public class DownloadRequest {
    public final String url;

    public DownloadRequest(String url) {
        this.url = url;
    }
}
