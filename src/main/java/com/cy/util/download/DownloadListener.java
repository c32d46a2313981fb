package com.cy.util.download;

import java.io.IOException;

/**
 * Called on the download thread when a request ends.
 */
public interface DownloadListener {
    void onSuccess(DownloadResponse response);

    void onFailure(DownloadRequest request, IOException e);
}
