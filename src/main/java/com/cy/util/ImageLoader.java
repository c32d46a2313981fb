package com.cy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cy.plugin.SdkConfig;
import com.cy.util.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images and other files fetched by URL into a disk cache: the file SdkConfig.cacheDir +
 * FileNameUtil.toFileName(last segment of the URL), the path the HTML pages use as well.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Shows the image in the view, from the cache or once it is fetched.
     */
    public void display(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        Bitmap bitmap = getBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
                final Bitmap fetched = getBitmap(url);
                if (fetched != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(fetched);
                        }
                    });
                }
            }
        });
    }

    public void displayImage(String url, ImageView view) {
        display(url, view);
    }

    public void loadImage(String url, ImageView view) {
        display(url, view);
    }

    /**
     * Fetches the file into the cache in the background.
     */
    public void load(final String url) {
        if (TextUtils.isEmpty(url) || isCached(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    public void loadImage(String url) {
        load(url);
    }

    public void download(String url) {
        load(url);
    }

    public boolean isCached(String url) {
        File file = cacheFile(url);
        return file != null && file.exists();
    }

    /**
     * The cached image, null while it is not cached.
     */
    public Bitmap getBitmap(String url) {
        return isCached(url) ? BitmapFactory.decodeFile(cacheFile(url).getPath()) : null;
    }

    public Bitmap getCachedBitmap(String url) {
        return getBitmap(url);
    }

    private static File cacheFile(String url) {
        if (TextUtils.isEmpty(url) || SdkConfig.cacheDir == null) {
            return null;
        }
        return new File(SdkConfig.cacheDir + FileNameUtil.toFileName(url.substring(url.lastIndexOf("/") + 1)));
    }

    /**
     * One fetch at a time, so a URL asked for twice is fetched once.
     */
    private void fetch(String url) {
        synchronized (ImageLoader.class) {
            if (isCached(url)) {
                return;
            }
            try {
                File file = cacheFile(url);
                file.getParentFile().mkdirs();
                File part = new File(file.getPath() + ".part");
                FileOutputStream out = new FileOutputStream(part);
                try {
                    out.write(Downloader.fetch(url));
                } finally {
                    out.close();
                }
                part.renameTo(file);
            } catch (Exception e) {
                AppLog.logError("image load error " + url, e);
            }
        }
    }
}
