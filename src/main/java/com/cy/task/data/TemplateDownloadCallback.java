package com.cy.task.data;

import com.cy.task.bean.TemplateConfig;
import com.cy.util.download.DownloadRequest;
import com.cy.util.download.DownloadResponse;

import java.io.IOException;

/**
 * 模板下载结果回调
 */
public interface TemplateDownloadCallback {

    /**
     * 下载成功
     */
    void onDownloadSucceeded(DownloadResponse response, String downloadUrl, String fileName, TemplateConfig templateConfig);

    /**
     * 下载失败
     */
    void onDownloadFailed(DownloadRequest request, IOException e, String downloadUrl, String fileName);
}
