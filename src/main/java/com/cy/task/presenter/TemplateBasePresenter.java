/*
 * Package-private checks shared by presenters that need the task template. They cover
 * TaskValidator's delay gate, whether the default template file named in PluginCache exists on
 * disk, refreshing today's tasks, and matching a task to a show location.
 */
package com.cy.task.presenter;

import com.cy.task.data.PluginCache;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskTemplate;
import com.cy.task.manager.TaskValidator;
import com.cy.task.bean.Task;
import com.cy.task.bean.TemplateConfig;

public abstract class TemplateBasePresenter {

    boolean isEnabled() {
        return TaskValidator.getInstance().isDelayElapsed();
    }

    boolean isTemplateReady() {
        boolean templateExists = false;
        TemplateConfig templateConfig = (TemplateConfig) PluginCache.getInstance().getObject("defaultTemplateKey");
        // If no default template config is cached, the template counts as missing.
        if (templateConfig != null) {
            String templatePath = templateConfig.getTemplatePath();
            String fileName = TaskTemplate.getInstance().getTemplateDirectory(templatePath);
            templateExists = TaskTemplate.getInstance().isTemplateExists(fileName);
        }
        return templateExists;
    }

    void resetTasks() {
        TaskDataStore.getInstance().updateTodayTasks();
    }

    boolean checkTaskWithTemplate(Task task, String showLocationType, boolean isShowTaskList) {
        return TaskValidator.getInstance().isLocationMatched(task, showLocationType, isShowTaskList);
    }
}
