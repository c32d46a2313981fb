package com.cy.util.download;

/**
 * The bytes of a finished download, as body and as the data that TaskFileUtil reads.
 */
public class DownloadResponse extends com.cy.util.http.DownloadResponse {
    public byte[] body;

    public DownloadResponse(byte[] body) {
        this.body = body;
        this.data = body;
    }
}
