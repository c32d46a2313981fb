/*
 * Starts the task module. It points the template directory into the app's files folder and the
 * template host at SdkConfig.domain, loads tasks with a new TaskParser, and stores them in
 * TaskDataStore. It then sets the stored date mark and the time base, updates the templates and
 * posts a validator refresh.
 */
package com.cy.task.presenter;

import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.task.data.PluginCache;
import com.cy.task.data.ResourceDownloader;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskParser;
import com.cy.task.manager.TaskValidator;
import com.cy.task.bean.Task;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.io.File;
import java.util.List;

public class TaskInitializer {

    /**
     * Tasks are parsed and stored first. Then the date mark and the time base are set, and last
     * the template is updated and a refresh is posted.
     */
    public void init() {
        AppLog.logInfo("Task_PeiQiPig init task");
        TaskConstants.TEMPLATE_DIR = AppStart.app.getFilesDir() + File.separator + "task_template";
        TaskConstants.TEMPLATE_HOST = SdkConfig.domain;
        List<Task> allTask = loadTasks();
        saveTasks(allTask);
        initMarkNowDate();
        syncTimeBase();
        updateTemplate();
		TaskValidator.getInstance().postRefresh();
    }

    public void updateTemplate() {
        ResourceDownloader.getInstance().updateTemplate();
    }

    public void initMarkNowDate() {
        long markNowDate = PluginCache.getInstance().getLong("markNowDateKey");
        // The date mark is written only once; any stored positive value is kept.
        if (markNowDate <= 0) {
            markNowDate = TaskUtils.getDateValue(TaskConstants.DatePattern.DATE);
            PluginCache.getInstance().putLong("markNowDateKey", markNowDate);
        }
    }

    public void syncTimeBase() {
        long nowTime = System.currentTimeMillis();
        long baseTime = TaskConstants.lastCheckTime;
        // lastCheckTime is set to now when it is unset or lies in the future, for example after
        // the clock was moved back; otherwise it is kept.
        if (baseTime <= 0) {
            TaskConstants.lastCheckTime = nowTime;
        } else {
            if (nowTime - baseTime < 0) {
                TaskConstants.lastCheckTime = nowTime;
            }
        }
    }

    public List<Task> loadTasks() {
        AppLog.logInfo("Task_PeiQiPig package task");
        return new TaskParser().loadTasks();
    }

    public void saveTasks(List<Task> allTask) {
        TaskDataStore.getInstance().refreshTaskList(allTask, true);
    }
}
