/*
 * Runs an "app" task. After the shared base steps, it tries a chain of routes to the target and
 * stops at the first one that succeeds: launch the app named by the target id, open the target
 * package with the task URI, open an app store with its store URI, use a configured browser, and
 * finally use the default browser. Each attempt catches its own exceptions, so a failure falls
 * through to the next route.
 */
package com.cy.task.actuator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cy.plugin.AppStart;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskReporter;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.WebActivity;
import com.cy.util.AppLog;

import java.io.Serializable;

/**
 * 类名:AppTaskActuator
 * 描述:应用任务的执行器
 */

public class AppTaskActuator extends TaskActuator implements Serializable {


    /**
     * Returns true only when the base step handled the task, meaning a detail page was shown or
     * the task was already complete. Otherwise it dispatches and returns false, whether or not any
     * route succeeds. A null activity or null task content skips dispatch.
     */
    @Override
    public boolean executeTask(Activity act, boolean showDetail) {
        if (super.executeTask(act, showDetail)) {
            return true;
        }
        Task task = getTask();
        if (task != null) {
            TaskContent tc = task.getTaskContent();
            if (tc != null && act != null) {
                AppLog.logInfo("TaskActuator app executeTask, taskId:" + task.getId() + " taskType:" + tc.getTaskType());
                dispatchApp(act, task, tc, "app");
            }
        }
        return false;
    }

    /**
     * A successful first route reports the task as running. The package and store routes report
     * the target as opened. The browser routes report inside TaskActuator.
     */
    private void dispatchApp(Activity act, Task task, TaskContent tc, String taskType) {
        if (tryOpenApp(act, tc, taskType)) {
            TaskReporter.getInstance().reportRunning(task);
        } else if (tryTargetPackage(act, task, tc, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
        } else if (tryAppStore(act, task, tc, taskType)) {
            TaskReporter.getInstance().reportOpenTarget(task);
        } else if (!executeByBrowser(act, tc, taskType)) {
            executeBySystemBrowser(act, tc, taskType);
        }
    }

    /**
     * Returns true whenever the target id is a valid package, even when isSelfVerified suppresses
     * the launch, so the task is still reported as running. Any exception, including a failed
     * launch, returns false and the next route is tried.
     */
    private boolean tryOpenApp(Activity act, TaskContent tc, String taskType) {
        try {
            String targetId = tc.getTargetId();
            if (TaskUtils.isValidPackage(targetId)) {
                if (!isSelfVerified(act)) {
                    executeAppByPkg(act, targetId, taskType);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the experience info asks for verification by app, the host app's own package
     * is the target package, and the show location is "sdk_native". If the detail page is shown,
     * it also finishes a WebActivity host.
     */
    private boolean isSelfVerified(Activity act) {
        try {
            Task task = getTask();
            if (task != null) {
                ExperienceInfo info = TaskUtils.getExperienceInfo(task);
                if (info != null && info.isVerificationByApp()) {
                    String pkgName = AppStart.app.getPackageName();
                    String targetPkg = TaskUtils.getTargetPackage(getTask());
                    if (!TextUtils.isEmpty(pkgName) && pkgName.equals(targetPkg) &&
                            "sdk_native".equals(task.getShowLocationType())) {
                        if (info.isShowDetail()) {
                            if (act != null && act instanceof WebActivity) {
                                act.finish();
                            }
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean tryTargetPackage(Activity act, Task task, TaskContent tc, String taskType) {
        try {
            String targetPkgName = tc.getTargetPkgName();
            if (TaskUtils.isValidPackage(targetPkgName)) {
                String appUri = tc.getUri();
                appUri = TaskUtils.buildUrl(act, tc, appUri, false);
                Uri uri = Uri.parse(appUri);
                openAppWithUri(act, task, uri, targetPkgName, taskType);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean tryAppStore(Activity act, Task task, TaskContent tc, String taskType) {
        try {
            String appstorepkg = tc.getAppStore();
            if (TaskUtils.isValidPackage(appstorepkg)) {
                String appUri = tc.getAppStoreUri();
                // The true flag here, against false in tryTargetPackage, is the only difference in
                // how the two routes build their URI.
                appUri = TaskUtils.buildUrl(act, tc, appUri, true);
                Uri uri = Uri.parse(appUri);
                openAppWithUri(act, task, uri, appstorepkg, taskType);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For the "googleplay_search" feature the URI is dropped and the package is simply launched.
     */
    private void openAppWithUri(Activity act, Task task, Uri uri, String pkgName, String taskType) throws ActivityNotFoundException {
        if ("googleplay_search".equals(task.getTaskContent().getTargetFeature())) {
            executeAppByPkg(act, pkgName, taskType);
        } else {
            executeAppByPkgUri(act, uri, pkgName, taskType);
        }
    }

    /**
     * The base checkTask does nothing. The installed-app check runs only on API 23 and below,
     * because checkHighVersion is true from API 24.
     */
    @Override
    public void checkTask(Context cxt) {
        super.checkTask(cxt);
        if (getTask() != null && !checkHighVersion()) {
            checkTargetApp(cxt);
        }
    }
}
