package com.cy.data.statistics.net;

import com.cy.util.download.Downloader;

import java.io.IOException;

/**
 * Blocking HTTP calls of the statistics module.
 */
public class HttpRequest {
    private static final HttpRequest instance = new HttpRequest();

    public static HttpRequest getInstance() {
        return instance;
    }

    /**
     * The body of a GET as UTF-8 text.
     */
    public String get(String url) throws IOException {
        return new String(Downloader.fetch(url), "UTF-8");
    }
}
