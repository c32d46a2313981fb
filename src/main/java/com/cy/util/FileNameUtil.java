package com.cy.util;

/**
 * The name under which a downloaded file is kept in the image cache (SdkConfig.cacheDir).
 */
public class FileNameUtil {

    /**
     * The last segment of a URL with every character that a file name can't safely hold turned
     * into "_".
     */
    public static String toFileName(String lastUrlSegment) {
        return lastUrlSegment == null ? "" : lastUrlSegment.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
