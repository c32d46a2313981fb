/*
 * Downloads a URL's body into memory. enqueue runs fetch on a two-thread pool, so at most two
 * downloads run at once and the rest wait. It then reports to the listener on that pool thread.
 * fetch blocks and can be called directly, as the image cache does.
 */
package com.cy.util.download;

import com.cy.util.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GETs off the main thread.
 */
public class Downloader {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void enqueue(final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] body;
                try {
                    // A malformed URL is an IOException too, so it reaches onFailure as well.
                    body = fetch(request.url);
                } catch (IOException e) {
                    listener.onFailure(request, e);
                    return;
                }
                listener.onSuccess(new DownloadResponse(body));
            }
        });
    }

    public static void download(DownloadRequest request, DownloadListener listener) {
        enqueue(request, listener);
    }

    /**
     * A blocking GET: the body, or an IOException for a failed connection or an HTTP error.
     */
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // With both timeouts at 15 s, a dead host fails after about 15 s to connect, or after 15 s
        // with no data during a read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            // Any 4xx or 5xx status fails here, so an error page's body is never returned.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                StorageUtil.copy(in, out);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
