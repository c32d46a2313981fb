/*
 * Holds the task being run and supplies the common start sequence, plus the launch and browser
 * helpers that every subclass chains. executeTask first offers a detail page, then stops if the
 * task is already complete. Otherwise it marks the task running, saves and reports it, and only
 * then do subclasses dispatch their own routes. The check helpers complete a task when a recorded
 * browser or target app is installed, but only on API 23 and below. setTask must be called with a
 * task first, because executeTask reads its fields directly.
 */
package com.cy.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.TaskActuatorManager;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.presenter.TaskExperienceTimer;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.io.Serializable;

public abstract class TaskActuator implements Serializable {

    public static final String TAG = "TaskActuator";

    /**
     * Set through setTask and shared by every helper. getTask only logs when it is null.
     */
    private Task task;

    /**
     * 执行任务
     *
     * @param act        上下文
     * @param showDetail 1.是否显示详情页 2.boolean true:是 ；false：否
     * @return boolean true 显示详情页成功或任务已完成，可以结束后续操作
     */
    public boolean executeTask(Activity act, boolean showDetail) {
        boolean isPop = false;
        // 显示任务详情页，优先加载详情页
        AppLog.logInfo("Task_PeiQiPig executeTask");
        // The task is marked shown before any branch and unmarked only at the end of a normal
        // start. The two early returns leave it marked.
        TaskActuatorManager.getInstance().markTaskShown(task, true);
        if (showDetail) {
            TaskDataStore store = TaskDataStore.getInstance();
            isPop = showTaskDetailPage(act, task, store);
            // Returning true here stops the subclass from dispatching. Banner pop-window tasks
            // keep their dialog open.
            if (isPop) {
                if (!task.isBannerPopWindow()) {
                    TaskDisplayManager.getInstance().dismissDialogForTask(task, false);
                }
                return true;
            }
        }
        TaskDisplayManager.getInstance().dismissDialog();
        // A completed task triggers a sync instead of a restart and also returns true.
        if (TaskUtils.isTaskComplete(task)) {
            TaskUtils.logTask("task is complete");
            TaskPresenter.getInstance().syncTasks(false);
            return true;
        }
        String source = task.getShowLocationType();
        TaskUtils.logTask("start execute task, locationType:" + source);
        // startTask saves the task, and updateTask then stores it again. The binding uses the
        // presenter-package TaskActuatorManager, a different class from the imported one.
        startTask(act, task);
        TaskDataStore.getInstance().updateTask(task);
        com.cy.task.presenter.TaskActuatorManager.getInstance().bindTask(task, source);
        TaskReporter.getInstance().reportStart(task);
        TaskPresenter.getInstance().syncTasks(false);
        TaskActuatorManager.getInstance().markTaskShown(task, false);
        return false;
    }

    /**
     * Timed tasks get a start time only when they name a target app; every other task always gets
     * one. Time and state must be set before saveTask so the stored copy carries them.
     */
    private  void startTask(Activity act, Task task) {
        if (TaskUtils.isTimedTask(task)) {
            if (TaskUtils.hasTargetApp(task)) {
                task.setStartTaskTime(System.currentTimeMillis());
            }
        } else {
            task.setStartTaskTime(System.currentTimeMillis());
        }
        task.setTaskState(TaskState.RUNNING);
        TaskDataStore store = TaskDataStore.getInstance();
        store.saveTask(task);
        TaskExperienceTimer.getInstance().scheduleExperience(act, task);
    }


    /**
     * Delegates to the manager with the task's experience info. Returns false for a null task.
     */
    boolean showTaskDetailPage(Activity act, Task task, TaskDataStore store) {
        if (task != null) {
            ExperienceInfo information = TaskUtils.getExperienceInfo(task);
            return TaskActuatorManager.getInstance().executeTask(act, task, information, store);
        }
        return false;
    }

    /**
     * Uses the package's launch intent, so no URI is involved. Exceptions from startActivity
     * propagate to the caller.
     */
    void executeAppByPkg(final Activity act, String pkg, String taskType) throws ActivityNotFoundException {
        TaskUtils.logTask("TaskActuator executeAppByPkg taskId:" + task.getId() + " pkg:" + pkg + " taskType:" + taskType);
        Intent intent = act.getPackageManager().getLaunchIntentForPackage(pkg);
        act.startActivity(intent);
    }

    /**
     * This helper and executeAppByComponentName do nothing when no task is set.
     */
    void executeAppByPkgUri(final Activity act, Uri uri, String pkg, String taskType) throws ActivityNotFoundException {
        if (task != null) {
            TaskActuatorManager.getInstance().executeAppByPkgUri(act, task, uri, pkg, taskType);
        }
    }

    void executeAppByComponentName(final Activity act, Uri uri, String componentName, String taskType) throws Exception {
        if (task != null) {
            TaskActuatorManager.getInstance().executeAppByComponentName(act, task, uri, componentName, taskType);
        }
    }

    /**
     * Opens the built web URL in the browser named by the task content. A browser open is reported
     * only when the manager says it opened, and any exception returns false.
     */
    boolean executeByBrowser(Activity act, TaskContent taskContent, String taskType) {
        String appUri;
        boolean isOpenBrowser = false;
        try {
            String browser = taskContent.getBrowser();
            TaskUtils.logTask("browser name:" + browser);
            Uri uri;
            appUri = taskContent.getWebUrl();
            appUri = TaskUtils.buildUrl(act, taskContent, appUri, false);
            uri = Uri.parse(appUri);
            isOpenBrowser = TaskActuatorManager.getInstance().executeByBrowser(act, task, uri, browser, taskType);
            if (isOpenBrowser) {
                TaskReporter.getInstance().reportOpenBrowser(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpenBrowser = false;
        }
        return isOpenBrowser;
    }

    /**
     * Uses the device's default browser and returns false without reporting when there is none.
     * The package is stored on the task and saved, so checkBrowser can test for it later.
     */
    boolean executeBySystemBrowser(Activity act, TaskContent taskContent, String taskType) {

        String appUri;
        try {
            appUri = taskContent.getWebUrl();
            appUri = TaskUtils.buildUrl(act, taskContent, appUri, false);
            Uri uri = Uri.parse(appUri);
            String pkgName = TaskUtils.getDefaultBrowser(act);
            if (!TextUtils.isEmpty(pkgName)) {
                task.setOpenBrowserPkg(pkgName);
                TaskReporter.getInstance().reportOpenSystemBrowser(task);
                TaskActuatorManager.getInstance().executeAppByComponentName(act, task, uri, pkgName, taskType);
                TaskDataStore.getInstance().updateTask(task);
                com.cy.task.presenter.TaskActuatorManager.getInstance().bindTask(task, task.getShowLocationType());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    boolean executeByWebView(Activity act, TaskContent taskContent, String taskType) {
        return TaskActuatorManager.getInstance().executeByWebView(act, task, taskContent, taskType);
    }

    public Task getTask() {
        if (task == null) {
            TaskUtils.logTask("TaskActuator task is null");
        }
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void checkTask(Context cxt) {
    }

    /**
     * True from API 24 upward. For example, API 23 gives false, so the install checks still run.
     */
    boolean checkHighVersion() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    /**
     * Returns whether the target app is installed. The task is completed only when it is not yet
     * marked as checked.
     */
    boolean checkTargetApp(Context cxt) {
        boolean hasTargetApp = false;
        if (TaskUtils.hasTargetApp(task)) {
            String appPkg = TaskUtils.getTargetPackage(task);
            if (TaskUtils.isAppInstalled(cxt, appPkg)) {
                hasTargetApp = true;
                if (!TaskUtils.isTaskChecked(task)) {
                    TaskDisplayManager.getInstance().completeTask(getTask());
                }
            }
        }
        return hasTargetApp;
    }

    /**
     * Reads the browser package recorded by executeBySystemBrowser and applies the same completion
     * rule as checkTargetApp.
     */
    boolean checkBrowser(Context cxt, Task task) {
        boolean hasOpenBrowser = false;
        String browserPkg = task.getOpenBrowserPkg();
        TaskUtils.logTask("check browser pkgName:" + browserPkg);
        if (TaskUtils.isAppInstalled(cxt, browserPkg)) {
            hasOpenBrowser = true;
            if (!TaskUtils.isTaskChecked(task)) {
                TaskDisplayManager.getInstance().completeTask(task);
            }
        }
        return hasOpenBrowser;
    }

    /**
     * Nothing runs on API 24 and above. The target app is checked only when the recorded browser
     * is not installed.
     */
    void commonCheck(Context cxt) {
        if (task != null && !checkHighVersion()) {
            if (!checkBrowser(cxt, task)) {
                checkTargetApp(cxt);
            }
        }
    }
}
