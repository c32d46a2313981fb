/*
 * Runs a "read" task. After the base steps, it opens the target package with the task URI. It
 * falls back to a configured browser and then the default browser when no valid package is set or
 * no activity handles the URI.
 */
package com.cy.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskReporter;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.io.Serializable;

/**
 * 类名:ReadTaskActuator
 * 描述:阅读任务的执行器
 *
 */

public class ReadTaskActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity act, boolean showDetail) {
        if (super.executeTask(act, showDetail)) {
            return true;
        }
        Task task = getTask();
        if (task != null) {
            TaskContent tc = task.getTaskContent();
            if (tc != null && act != null) {
                AppLog.logInfo("TaskActuator read executeTask, taskId:" + task.getId() + " taskType:" + tc.getTaskType());
                dispatchRead(act, task, tc, "read");
            }
        }
        return false;
    }

    private void dispatchRead(Activity act, Task task, TaskContent tc, String taskType) {
        if (tryReadTarget(act, tc, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
        } else if (!executeByBrowser(act, tc, taskType)) {
            executeBySystemBrowser(act, tc, taskType);
        }
    }

    /**
     * Only ActivityNotFoundException is caught, so any other exception from building or parsing
     * the URI reaches the caller. A caught one leaves handled false, and dispatchRead moves on to
     * the browsers.
     */
    private boolean tryReadTarget(Activity act, TaskContent tc, String taskType) {
        boolean handled = false;
        try {
            String pkgName = tc.getTargetPkgName();
            if (TaskUtils.isValidPackage(pkgName)) {
                String appUri = tc.getUri();
                appUri = TaskUtils.buildUrl(act, tc, appUri, false);
                Uri uri = Uri.parse(appUri);
                executeAppByPkgUri(act, uri, pkgName, taskType);
                handled = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * On API 23 and below, completes the task when the recorded browser or the target app is
     * installed.
     */
    @Override
    public void checkTask(Context cxt) {
        super.checkTask(cxt);
        commonCheck(cxt);
    }


}
