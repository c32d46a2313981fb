/*
 * Singleton that turns a resource URL into a full address and passes it to one shared, lazily
 * created ImageLoader; updateTemplate only forwards to TaskTemplate.
 */
package com.cy.task.data;

import android.text.TextUtils;

import com.cy.plugin.SdkConfig;
import com.cy.util.ImageLoader;

public class ResourceDownloader {

    private ResourceDownloader() {
    }

    private static final ResourceDownloader instance = new ResourceDownloader();

    public static ResourceDownloader getInstance() {
        return instance;
    }

    /**
     * Static and created on first use by either loadResource or getDownloader, so both paths use
     * the same loader once it exists.
     */
    private static ImageLoader downloader;

    public void loadResource(String url) {
        // Null or empty URLs are ignored. A URL containing neither scheme anywhere, e.g.
        // "img/a.png", is passed to SdkConfig.buildImageUrl with SdkConfig.domain.
        if (!TextUtils.isEmpty(url)) {
            // 相对路径补全为资源服务器地址
            if(!url.contains("http://") && !url.contains("https://")){
                url = SdkConfig.buildImageUrl(SdkConfig.domain, url);
            }
            if (downloader == null) {
                downloader = new ImageLoader();
            }
            downloader.load(url);
        }
    }


    public void updateTemplate() {
        TaskTemplate.getInstance().updateDefaultTemplate();
    }


    public ImageLoader getDownloader() {
        if (downloader == null) {
            downloader = new ImageLoader();
        }
        return downloader;
    }
}
