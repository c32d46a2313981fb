/*
 * unzip streams a zip entry by entry into a folder, writing each file through copy. copy moves
 * bytes in 8 KB chunks until end of stream and closes neither side.
 */
package com.cy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files on the device.
 */
public class StorageUtil {

    /**
     * Unpacks a zip into destDir; entries that would land outside it are skipped.
     */
    public static void unzip(File zip, String destDir) throws IOException {
        File root = new File(destDir);
        // The trailing separator makes the prefix test exact. With root /data/dest, entry
        // "../dest2/a" resolves to /data/dest2/a, which does not start with "/data/dest/", so it
        // is skipped.
        String rootPath = root.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An entry's folder may have no entry of its own, so parents are made here too.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(zis, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
