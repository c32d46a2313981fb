package com.cy.task.data;

import android.text.TextUtils;

import com.cy.task.bean.TemplateConfig;
import com.cy.task.manager.TaskFileUtil;
import com.cy.task.util.TaskConstants;
import com.cy.util.AppLog;
import com.cy.util.download.DownloadListener;
import com.cy.util.download.DownloadRequest;
import com.cy.util.download.DownloadResponse;
import com.cy.util.download.Downloader;

import java.io.File;
import java.io.IOException;

/**
 * 任务模板下载、更新
 *
 */
public class TaskTemplate {

    private TaskTemplate(){}

    private static final TaskTemplate instance = new TaskTemplate();

    public static TaskTemplate getInstance(){
        return instance;
    }

    /**
     * 更新默认模板
     */
    public void updateDefaultTemplate() {
        //update task template
        Object cached = PluginCache.getInstance().getObject("defaultTemplateKey");
        // A missing entry (null) or an object of any other type skips the update entirely.
        if (cached instanceof TemplateConfig) {
            TemplateConfig defaultTemplate = (TemplateConfig) cached;
            String templatePath = defaultTemplate.getTemplatePath();
            // TaskFileUtil derives the folder name from the template path; the same name is used
            // for the existence check, the zip file and the page URL.
            String fileName = getTemplateDirectory(templatePath);
            boolean updateTemplate = defaultTemplate.isUpdateTemplate();
            boolean templateExists = isTemplateExists(fileName);
            String downloadUrl = buildTemplateUrl(templatePath);
            //是否需要更新
            if (!templateExists || updateTemplate) {
                // Runs when the folder is missing or the flag is set; for example, a folder that
                // exists with the flag true is downloaded again.
                downloadTemplate(downloadUrl, fileName, defaultTemplate);
            }
        }
    }

    public String getTemplateDirectory(String templatePath) {
        return TaskFileUtil.getInstance().fileNameFromPath(templatePath);
    }

    /**
     * 模板文件夹是否存在
     */
    public boolean isTemplateExists(String fileName) {
        boolean templateExists = false;
        // A null or empty name counts as not existing, which makes updateDefaultTemplate download.
        if (!TextUtils.isEmpty(fileName)) {
            String tempPath = buildLocalPath(fileName);
            File file = new File(tempPath);
            templateExists = file.exists();
        }
        return templateExists;
    }

    /**
     * 下载模板
     */
    public void downloadTemplate(String downloadUrl, final String fileName, final TemplateConfig defaultTemplate) {
        DownloadRequest request = new DownloadRequest(downloadUrl);
        // The listener stores the url, name and config and hands them back; the callback's
        // parameters of the same names hide the outer ones.
        DownloadListener listener = new TemplateDownloadListener(downloadUrl, fileName, defaultTemplate, new TemplateDownloadCallback() {
            @Override
            public void onDownloadSucceeded(DownloadResponse response, String downloadUrl, String fileName, TemplateConfig templateConfig) {
                //下载成功
                AppLog.logInfo("TaskTemplateImpl down template success:" + fileName);
                // Order matters: save the zip, unzip it, then delete the zip. A failed save leaves
                // file null; unzipping is skipped and zip removal still runs. The flag is cleared
                // only when the template was unzipped, so a failed save or unzip is tried again.
                File file = saveTemplateFile(response, fileName);
                boolean unzipped = unzipTemplate(file);
                deleteTemplateZip(fileName);
                if (templateConfig != null && unzipped) {
                    templateConfig.setUpdateTemplate(false);
                    PluginCache.getInstance().putObject("defaultTemplateKey", templateConfig);
                }
            }

            // Failure only logs; the config keeps its update flag, so a later
            // updateDefaultTemplate call tries again if the folder is still missing or the flag is
            // still set.
            @Override
            public void onDownloadFailed(DownloadRequest request, IOException e, String downloadUrl, String fileName) {
                //下载失败
                AppLog.logInfo("TaskTemplateImpl down template fail:" + fileName);
            }
        });
        // The outcome comes back only through the listener's onSuccess or onFailure.
        Downloader.download(request, listener);
    }

    public void deleteTemplateZip(String fileName) {
        TaskFileUtil.getInstance().deleteZipFile(fileName);
    }

    /**
     * 保存下载的模板zip文件
     */
    public File saveTemplateFile(DownloadResponse response, String fileName) {
        File file = null;
        try {
            // The zip is saved in TEMPLATE_DIR, the same directory where the unpacked folder is
            // looked for; an IOException leaves the file null.
            String downPath = TaskConstants.TEMPLATE_DIR + File.separator;
            file = TaskFileUtil.getInstance().saveZipFile(response, fileName, downPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 解析zip文件
     */
    public boolean unzipTemplate(File file) {
        // Unzips the saved template; a null file does nothing and gives false.
        if (file != null) {
            return TaskFileUtil.getInstance().unzipFile(file);
        }
        return false;
    }


    public String buildTemplateUrl(String templatePath) {
        // templatePath is appended as is, so it must start with its own separator. Served over http, as
        // every other address of the SDK's server is.
        return "http://" + TaskConstants.TEMPLATE_HOST + templatePath;
    }

    public String buildLocalPath(String name) {
        // For the name "tpl" this gives TEMPLATE_DIR + "/tpl".
        return TaskConstants.TEMPLATE_DIR + File.separator + name;
    }

    public String getTemplateUrl(String fileName, boolean showTaskDetail) {
        String url = null;
        String defaultTemplatePath = TaskConstants.TEMPLATE_DIR;
        TemplateConfig defaultTemplate = (TemplateConfig) PluginCache.getInstance().getObject("defaultTemplateKey");
        // Returns null when no config is cached.
        if (defaultTemplate != null) {
            String defaultPath = getTemplateDirectory(defaultTemplate.getTemplatePath());
            // An empty name falls back to "taskdetail" when showTaskDetail is set, otherwise to
            // "offerwall".
            if (TextUtils.isEmpty(fileName)) {
                if (showTaskDetail) {
                    fileName = "taskdetail";
                } else {
                    fileName = "offerwall";
                }
            }
            url = "file://" + defaultTemplatePath + File.separator + defaultPath + File.separator + fileName + ".html";
        }
        return url;
    }
}
