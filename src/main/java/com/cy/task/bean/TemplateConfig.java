/*
 * Serializable holder for the task page template's path and version text, plus an updateTemplate
 * flag. It compares and loads nothing itself. updateTemplate is only a stored flag, false until it
 * is set.
 */
package com.cy.task.bean;

import java.io.Serializable;

/**
 * The task page template in use (cfg.adtype_ctrl task_page_template_url/_version).
 */
public class TemplateConfig implements Serializable {

    private String templatePath;
    private String templateVersion;
    private boolean updateTemplate;

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public boolean isUpdateTemplate() {
        return updateTemplate;
    }

    public void setUpdateTemplate(boolean updateTemplate) {
        this.updateTemplate = updateTemplate;
    }
}
