/*
 * Runs a "shop" task. After the base steps, it opens the target package with the task URI.
 * Otherwise it tries an in-app web view, a configured browser and the default browser, in that
 * order, stopping at the first that reports success.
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
 * 类名:ShopTaskActuator
 * 描述:购买型任务的执行器
 *
 */

public class ShopTaskActuator extends TaskActuator implements Serializable {


    @Override
    public boolean executeTask(Activity act, boolean showDetail) {
        if (super.executeTask(act, showDetail)) {
            return true;
        }
        Task task = getTask();
        if (task != null) {
            TaskContent tc = task.getTaskContent();
            if (tc != null && act != null) {
                AppLog.logInfo("Task_PeiQiPig shop executeTask, taskId:" + task.getId() + " taskType:" + tc.getTaskType());
                dispatchShop(act, tc, "shop");
            }
        }
        return false;
    }

    /**
     * Unlike the read and follow tasks, the web view is tried before any browser. The
     * short-circuit && means each later route runs only when the earlier one returned false.
     */
    private void dispatchShop(Activity act, TaskContent tc, String taskType) {
        if (tryShopApp(act, tc, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(getTask());
        } else if (!executeByWebView(act, tc, taskType) && !executeByBrowser(act, tc, taskType)) {
            executeBySystemBrowser(act, tc, taskType);
        }
    }

    /**
     * Only ActivityNotFoundException is caught. It leaves handled false, so the web routes are
     * tried.
     */
    private boolean tryShopApp(Activity act, TaskContent tc, String taskType) {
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
