/*
 * Runs a "follow" task. After the base steps, it opens the target app with the task URI when a
 * target package and a feature are both set. Otherwise it falls back to a configured browser and
 * then the default browser.
 */
package com.cy.task.actuator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskReporter;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.io.Serializable;

/**
 * 类名:FollowTaskActuator
 * 描述:关注任务的执行器
 */

public class FollowTaskActuator extends TaskActuator implements Serializable {


    /**
     * Returns false whenever the base step did not finish the task, whether or not a route then
     * succeeds.
     */
    @Override
    public boolean executeTask(Activity act, boolean showDetail) {
        AppLog.logInfo("TaskActuator follow executeTask");
        if (super.executeTask(act, showDetail)) {
            return true;
        }
        Task task = getTask();
        if (task != null) {
            TaskContent tc = task.getTaskContent();
            if (tc != null && act != null) {
                AppLog.logInfo("TaskActuator follow executeTask, taskId:" + task.getId() + " taskType:" + tc.getTaskType());
                dispatchFollow(act, task, tc, "follow");
            }
        }
        return false;
    }

    private void dispatchFollow(Activity act, Task task, TaskContent tc, String taskType) {
        if (tryFollowTarget(act, tc, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
        } else if (!executeByBrowser(act, tc, taskType)) {
            executeBySystemBrowser(act, tc, taskType);
        }
    }

    /**
     * Needs both a valid package and a non-empty target feature. A feature containing "wechat"
     * anywhere launches through executeAppByComponentName, with the package passed as the
     * component name; other features use executeAppByPkgUri. Any exception returns false, so the
     * browsers are tried.
     */
    private boolean tryFollowTarget(Activity act, TaskContent tc, String taskType) {
        try {
            String pkgName = tc.getTargetPkgName();
            if (TaskUtils.isValidPackage(pkgName)) {
                String targetFeature = tc.getTargetFeature();
                if (!TextUtils.isEmpty(targetFeature)) {
                    String appUri = tc.getUri();
                    appUri = TaskUtils.buildUrl(act, tc, appUri, false);
                    Uri uri = Uri.parse(appUri);
                    if (targetFeature.contains("wechat")) {
                        executeAppByComponentName(act, uri, pkgName, taskType);
                    } else {
                        executeAppByPkgUri(act, uri, pkgName, taskType);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On API 23 and below, completes the task when the recorded browser is installed or, failing
     * that, the target app is.
     */
    @Override
    public void checkTask(Context cxt) {
        super.checkTask(cxt);
        commonCheck(cxt);
    }


}
