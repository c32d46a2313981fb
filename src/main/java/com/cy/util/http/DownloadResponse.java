package com.cy.util.http;

/**
 * The bytes of a finished download.
 */
public class DownloadResponse {
    public byte[] data;
}
