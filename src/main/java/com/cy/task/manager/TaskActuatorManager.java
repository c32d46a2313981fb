/*
 * Carries out a task on behalf of an Activity and launches its target. executeTask uses the
 * branch's rule and detail flags and the task's show location type to choose between three
 * actions: marking a list task as running, showing a banner popup through TaskDisplayManager, or
 * opening the detail page in WebActivity. The launch methods open the target in one of four ways:
 * by package and URI, through the package's launcher component, through the first installed
 * browser from a list, or in the in-app TaskBrowser. The browser and web-view launches record the
 * opened package, update the stored task and bind it through the presenter's TaskActuatorManager.
 * Shared state lives in static TaskConstants fields and PluginCache, not in this singleton.
 */
package com.cy.task.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cy.plugin.AppStart;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.PluginCache;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.TaskBrowser;
import com.cy.task.view.WebActivity;
import com.cy.util.AppLog;

import java.util.List;

public class TaskActuatorManager {
    private static final TaskActuatorManager instance = new TaskActuatorManager();
    private final String logTag = "TaskActuatorManager";

    private TaskActuatorManager() {
    }

    public static TaskActuatorManager getInstance() {
        return instance;
    }

    /**
     * Returns false for a null activity. The branch is dereferenced without a check, so callers
     * must pass one. The rule flag is tested before the detail flag, so a branch with both set
     * only takes the rule path. Location types other than list and sdk_banner do nothing under the
     * rule path.
     */
    public boolean executeTask(Activity activity, Task task, ExperienceInfo branch, TaskDataStore taskDataStore) {
        boolean res = false;
        if (activity != null) {
            if (branch.isShowRule()) {
                String taskAppear = task.getShowLocationType();
                if ("list".equals(taskAppear)) {
                    res = executeListTask(activity, task, branch, taskDataStore);
                } else if ("sdk_banner".equals(taskAppear)) {
                    // The banner pop-window flag is consumed here. When it is set, it is cleared
                    // and nothing is shown, returning false; the next call with the flag clear
                    // shows the popup.
                    if (task.isBannerPopWindow()) {
                        task.setBannerPopWindow(false);
                    } else {
                        TaskConstants.showingBannerRule = true;
                        TaskContent taskContentBean = task.getTaskContent();
                        TaskDisplayManager.getInstance().showPopWindow(activity, taskContentBean.getTaskType(), task.getEnterType(), taskAppear, task);
                        res = true;
                    }
                }
            } else if (branch.isShowDetail()) {
                // The task is saved only when the branch has detail copy. The detail page opens
                // and true is returned either way.
                if (!TextUtils.isEmpty(branch.getDetailCopy())) {
                    taskDataStore.saveTask(task);
                }
                showDetailTask(activity, task, branch);
                res = true;
            }
        }
        return res;
    }

    /**
     * Succeeds only when the branch verifies by app and the task's target id equals the host app's
     * package name. In that case the task list is shown if the activity is a WebActivity, and the
     * task is set to RUNNING and saved. Any exception is printed and gives false.
     */
    private boolean executeListTask(Activity activity, Task task, ExperienceInfo experienceInfo, TaskDataStore taskDataStore) {
        try {
            if (experienceInfo.isVerificationByApp()) {
                TaskContent taskContentBean = task.getTaskContent();
                String targetId = taskContentBean.getTargetId();
                if (!TextUtils.isEmpty(targetId)) {
                    String packageName = AppStart.app.getPackageName();
                    if (targetId.equals(packageName)) {
                        if (activity != null) {
                            if (activity instanceof WebActivity) {
                                WebActivity webActivity = (WebActivity) activity;
                                webActivity.showTaskList();
                            }
                        }
                        task.setTaskState(TaskState.RUNNING);
                        taskDataStore.saveTask(task);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The location type goes both into PluginCache under detailLocationTypeKey and into the intent
     * extra. Inside a WebActivity the page switches in place; otherwise a new WebActivity is
     * started with the taskDetailKey flag. A failed start is printed, and showingDetail stays
     * true.
     */
    private void showDetailTask(Activity activity, Task task, ExperienceInfo targetExperienceInfo) {
        try {
            TaskConstants.showingDetail = true;
            String showLocationType = task.getShowLocationType();
            PluginCache.getInstance().putString("detailLocationTypeKey", showLocationType);

            if (activity instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) activity;
                webActivity.showDetailPage(task, targetExperienceInfo);
            } else {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("taskDetailKey", true);
                intent.putExtra("locationTypeKey", showLocationType);
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URI inside the given package only. If no activity there handles it,
     * ActivityNotFoundException reaches the caller before anything is logged as launched. NEW_TASK
     * lets the target run in its own task.
     */
    public void executeAppByPkgUri(Activity activity, Task task, Uri pkgUri, String pkgName, String taskType) throws ActivityNotFoundException {
        AppLog.logInfo(logTag + " executeAppByPkgUri taskId:" + task.getId() + " pkg:" + pkgName + " uri:" + pkgUri + " taskType:" + taskType);
        Intent intent = new Intent(Intent.ACTION_VIEW, pkgUri);
        intent.setPackage(pkgName);
        putReferrerExtra(intent, task, taskType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Adds a referrer only for tasks of type follow that have one set. API 22 and up use
     * EXTRA_REFERRER_NAME, API 17 to 21 use EXTRA_REFERRER, and older versions get no extra.
     */
    private void putReferrerExtra(Intent intent, Task task, String taskType) {
        if ("follow".equals(taskType)) {
            if (task.isSetReferrer()) {
                String referrer = task.getReferrer();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent.putExtra(Intent.EXTRA_REFERRER_NAME, referrer);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    intent.putExtra(Intent.EXTRA_REFERRER, referrer);
                }
            }
        }
    }

    /**
     * Throws PackageManager.NameNotFoundException to the caller when the package is not installed.
     * The referrer check uses the task content's type, while the taskType argument is only logged.
     * A null or empty resolve list launches nothing and returns normally.
     */
    public void executeAppByComponentName(Activity activity, Task task, Uri pkgUri, String pkgName, String taskType) throws Exception {
        AppLog.logInfo(logTag + " executeAppByComponentName taskId:" + task.getId() + " pkg:" + pkgName + " uri:" + pkgUri + " taskType:" + taskType);
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
        String packageName = packageInfo.packageName;

        Intent intentToResolveActivity = new Intent(Intent.ACTION_MAIN, null);
        intentToResolveActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToResolveActivity.setPackage(packageName);

        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intentToResolveActivity, 0);
        if (resolveInfoList != null) {
            if (resolveInfoList.size() > 0) {
                // Launch the first resolved launcher activity of the package.
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    if (resolveInfo != null) {
                        String resolvePackageName = resolveInfo.activityInfo.packageName;
                        String className = resolveInfo.activityInfo.name;

                        // ACTION_VIEW with the task URI is sent to the launcher component found
                        // above, so the URI goes to the app's main entry point.
                        Intent intent = new Intent(Intent.ACTION_VIEW, pkgUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TaskContent taskContent = task.getTaskContent();
                        String taskTypeCustom = taskContent.getTaskType();
                        putReferrerExtra(intent, task, taskTypeCustom);
                        ComponentName componentName = new ComponentName(resolvePackageName, className);
                        intent.setComponent(componentName);
                        activity.startActivity(intent);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Tries the browsers named in openBrowserStr in order and launches the first installed one. It
     * records that browser on the task, updates the store and binds the task. It returns false
     * when none is installed. If executeAppByPkgUri throws, the exception propagates before the
     * task is updated or bound.
     */
    public boolean executeByBrowser(Activity activity, Task task, Uri execUri, String openBrowserStr, String taskType) throws Exception {
        boolean res = false;
        List<String> browserNames = TaskUtils.getBrowserNames(openBrowserStr);
        if (browserNames != null) {
            if (browserNames.size() > 0) {
                for (String browserName : browserNames) {
                    if (TaskUtils.isBrowserInstalled(browserName)) {
                        TaskUtils.logTask("open browser,browserName:" + browserName);
                        executeAppByPkgUri(activity, task, execUri, browserName, taskType);
                        task.setOpenBrowserPkg(browserName);
                        TaskDataStore.getInstance().updateTask(task);
                        // The presenter package has a class with the same simple name, so the full
                        // name selects it over this class.
                        com.cy.task.presenter.TaskActuatorManager.getInstance().bindTask(task, task.getShowLocationType());
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Acts only when the task content is flagged to run in the web view. The URL gets its
     * parameters from TaskUtils.buildTaskUrl. A failed start or a null value is printed and gives
     * false.
     */
    public boolean executeByWebView(Activity activity, Task task, TaskContent taskContentBean, String taskType) {
        boolean res = false;
        try {
            boolean isOpenByWebView = taskContentBean.isRunByWebView();
            if (isOpenByWebView) {
                String webUrl = taskContentBean.getWebUrl();
                String webUrlWithParams = TaskUtils.buildTaskUrl(activity, taskContentBean, webUrl, false);
                AppLog.logInfo(logTag + " executeByWebView：taskId:" + task.getId() + " taskType:" + taskType + " link:" + webUrlWithParams);
                openTaskBrowser(activity, task, webUrlWithParams);
                res = true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The opened package is set to the host app's own package, marking the in-app browser. If
     * startActivity throws, the record, report, update and bind steps are skipped.
     */
    private void openTaskBrowser(Activity activity, Task task, String link) {
        Intent intent = new Intent(activity, TaskBrowser.class);
        intent.putExtra("webUrlKey", link);
        intent.putExtra("locationTypeKey", task.getShowLocationType());

        activity.startActivity(intent);

        task.setOpenBrowserPkg(AppStart.app.getPackageName());
        TaskReporter.getInstance().reportOpenWeb(task);
        TaskDataStore.getInstance().updateTask(task);

        com.cy.task.presenter.TaskActuatorManager.getInstance().bindTask(task, task.getShowLocationType());
    }

    /**
     * Does nothing for a null task, a visible task or an unknown location. When the task is not
     * visible, list sets listBlocked, while sdk_inter and popwindow share popBlocked. A banner
     * clears the pending banner, sets popBlocked and keeps the banner task id. Native sets
     * nativeCloseSkipped.
     */
    public void markTaskShown(Task task, boolean isVisible) {
        if (task != null) {
            String showLocationType = task.getShowLocationType();
            if ("list".equals(showLocationType)) {
                if (!isVisible) {
                    TaskConstants.listBlocked = true;
                }
            } else if ("sdk_inter".equals(showLocationType) || "popwindow".equals(showLocationType)) {
                if (!isVisible) {
                    TaskConstants.popBlocked = true;
                }
            } else if ("sdk_banner".equals(showLocationType)) {
                if (!isVisible) {
                    TaskConstants.bannerPending = null;
                    TaskConstants.popBlocked = true;
                    String taskId = task.getId();
                    TaskConstants.bannerTaskId = taskId;
                }
            } else if ("sdk_native".equals(showLocationType)) {
                if (!isVisible) {
                    TaskConstants.nativeCloseSkipped = true;
                }
            }
        }
    }
}
