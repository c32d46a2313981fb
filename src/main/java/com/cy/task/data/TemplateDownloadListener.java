/*
 * Adapts Downloader's DownloadListener to TemplateDownloadCallback. Each outcome is passed on
 * together with the url, template name and config captured when the listener was built. If the
 * callback is null, both outcomes are dropped.
 */
package com.cy.task.data;

import com.cy.task.bean.TemplateConfig;
import com.cy.util.download.DownloadListener;
import com.cy.util.download.DownloadRequest;
import com.cy.util.download.DownloadResponse;

import java.io.IOException;

/**
 * 模板下载监听
 *
 */
public class TemplateDownloadListener implements DownloadListener {

    private TemplateDownloadCallback callback;
    /**
     * Returned only on success; the failure callback receives the url and name but not the config.
     */
    private TemplateConfig config;
    private String downloadUrl;
    private String templateName;

    /**
     * Carries one download's context to the callback.
     */
    public TemplateDownloadListener(String downloadUrl, String templateName, TemplateConfig config, TemplateDownloadCallback callback) {
        this.downloadUrl = downloadUrl;
        this.templateName = templateName;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void onFailure(DownloadRequest request, IOException e) {
        if (callback != null) {
            callback.onDownloadFailed(request, e, downloadUrl, templateName);
        }
    }

    @Override
    public void onSuccess(DownloadResponse response) {
        if (callback != null) {
            callback.onDownloadSucceeded(response, downloadUrl, templateName, config);
        }
    }
}
