/*
 * Static entry point for host apps into the task and offer features. It forwards calls to the
 * TaskManager, TaskDisplayManager, TaskDataStore and TaskReporter singletons and keeps display
 * settings in TaskConstants. View methods take their host activity from
 * GdprManager.currentActivity, so GdprManager.init or onResume must have run first.
 * hasBannerTaskData reads shared showing flags that selfOnResume resets, and it also consumes a
 * one-shot home flag set by showTaskInterstitialView.
 */
package com.cy.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cy.plugin.GdprManager;
import com.cy.plugin.RewardCallback;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.manager.TaskManager;
import com.cy.task.manager.TaskTypeMapper;
import com.cy.task.presenter.TaskExperienceTimer;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.TaskShowMsg;

public class TaskAgent {
    /**
     * Never reset, not even by onDestroy, so the presenter initializes once per process.
     */
    private static boolean isInit = false;
    public static RewardCallback taskActiveListener;
    public static TaskRewardListener rewardsListener;
    /**
     * Set by showTaskInterstitialView("home") and cleared by the next hasBannerTaskData call.
     */
    private static boolean showHomeInter = false;

    /**
     * The context is unused; the guard makes repeat calls do nothing.
     */
    public static void initData(Context context) {
        if (!isInit) {
            isInit = true;
            TaskPresenter.getInstance().initialize();
        }
    }

    public static boolean hasData(int type, boolean isShowTaskList, String showLocationType) {
        return TaskManager.getInstance().hasTask(type, isShowTaskList, showLocationType);
    }

    public static void showTaskByDialog(Activity activity, int type, String enterType) {
        // Defaults the location to "popwindow", the value of TaskShowLocationType.POP_WINDOW.
        showTaskByDialog(activity, type, enterType, "popwindow");
    }

    public static void showTaskByDialog(Activity activity, int type, String enterType, String showLocationType) {
        // The numeric type is turned into a name by TaskTypeMapper before display; the final
        // argument is passed as null.
        String typeName = TaskTypeMapper.getInstance().taskTypeName(type);
        TaskDisplayManager.getInstance().showPopWindow(activity, typeName, enterType, showLocationType, null);
    }

    public static void showTaskList(Activity activity, int type, String enterType) {
        try {
            String typeName = TaskTypeMapper.getInstance().taskTypeName(type);
            TaskDisplayManager.getInstance().showTaskList(activity, typeName, enterType);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static View getTaskBannerView(int type, TaskViewListener listener) {
        // Null here if GdprManager has not yet recorded an activity.
        Activity activity = GdprManager.currentActivity;
        return TaskDisplayManager.getInstance().showBanner(activity, type, listener);
    }

    public static View getTaskNativeView(TaskViewListener listener) {
        Activity activity = GdprManager.currentActivity;
        return TaskDisplayManager.getInstance().showNative(activity, listener);
    }

    public static void showTaskInterstitialView(String pageName, TaskViewListener listener) {
        Activity activity = GdprManager.currentActivity;
        // Only the exact page name "home" sets the flag.
        if ("home".equals(pageName)) {
            showHomeInter = true;
        }
        TaskDisplayManager.getInstance().showInterstitial(activity, pageName, listener);
    }

    /**
     * Returns false while any other task UI flag is up, checked in this order; after
     * showTaskInterstitialView("home") with no other flag set, the first call returns false and
     * clears the flag, and the second queries data. Only showHomeInter is cleared here; the others
     * stay set until selfOnResume.
     */
    public static boolean hasBannerTaskData() {
        if (TaskConstants.nativeShowing) {
            TaskUtils.log("showing native");
        } else if (TaskConstants.showingDetail) {
            TaskUtils.log("showIngDetailIng");
        } else if (showHomeInter) {
            showHomeInter = false;
            TaskUtils.log("showing home interstitial");
        } else if (TaskConstants.showingBannerRule) {
            TaskUtils.log("showing showBannerRule");
        } else if (TaskConstants.popBlocked) {
            TaskUtils.log("executeIng showBannerRule");
        } else if (TaskConstants.showingTaskList) {
            TaskUtils.log("showTaskListIng");
        } else {
            // TaskDataStore picks the task type for the location, then hasData runs with
            // isShowTaskList false.
            int type = TaskDataStore.getInstance().getTaskTypeForLocation("sdk_banner");
            return hasData(type, false, "sdk_banner");
        }
        return false;
    }

    public static boolean hasNativeTaskData() {
        // Unlike the banner check, no showing flags block this query, nor the interstitial one.
        int type = TaskDataStore.getInstance().getTaskTypeForLocation("sdk_native");
        return hasData(type, false, "sdk_native");
    }

    public static boolean hasInterstitialTaskData() {
        int type = TaskDataStore.getInstance().getTaskTypeForLocation("sdk_inter");
        return hasData(type, false, "sdk_inter");
    }

    public static void statisticalWindowEvent(String eventType) {
        TaskReporter.getInstance().reportGameWindowEvent(eventType);
    }

    public static void pushTask(Context context, int type) {
    }

    public static void setCoinUnit(String coinUnit) {
        TaskConstants.coinUnit = coinUnit;
    }

    public static void setCoinCurrency(float currency) {
        TaskConstants.coinCurrency = currency;
    }

    public static void setOfferNotShowCoins() {
        TaskConstants.offerShowCoins = false;
    }

    public static void setRewardsIcon(String icon) {
        TaskConstants.rewardsIcon = icon;
    }

    public static void setRewardsCount(int count) {
        TaskConstants.rewardsCount = count;
    }

    public static void isOpenRemindDialog(boolean open) {
        TaskConstants.openRemindDialog = open;
    }

    public static void setRewards(String taskId, String rewardsName, String rewardsIcon, int rewardsCount, float rewardsRate) {
        TaskManager.getInstance().addTaskReward(taskId, rewardsName, rewardsIcon, rewardsCount, rewardsRate);
    }

    public static void setTaskListHead(String iconUri, String title, String bgColor) {
        // Argument order changes here: the manager takes title, bgColor, then iconUri.
        TaskManager.getInstance().saveTaskListHead(title, bgColor, iconUri);
    }

    public static void setTaskFinished(String packageName, boolean isSuccess) {
        TaskUtils.log("complete task:" + packageName);
        // Completion is looked up by package name, and the success flag passes through unchanged.
        TaskManager.getInstance().completeTaskByPackage(packageName, isSuccess);
    }

    public static void selfOnResume(Activity activity) {
        TaskUtils.log("Task_PeiQiPig selfOnResume");
        // Resets the flags that hasBannerTaskData checks except nativeShowing and showHomeInter,
        // so banner data can be offered again after returning, before the dialog is dismissed and
        // pending rewards are dispatched.
        TaskShowMsg.showRewardsTask = null;
        TaskConstants.popBlocked = false;
        TaskConstants.showingDetail = false;
        TaskConstants.showingBannerRule = false;
        TaskConstants.showingTaskList = false;
        TaskDisplayManager.getInstance().dismissDialog();
        TaskExperienceTimer.getInstance().completeExperienceTask(false);
        TaskDisplayManager.getInstance().dispatchRewards(activity, false);
    }

    public static void recycle(Activity activity) {
    }

    /**
     * Clears only the two listeners and startTime; isInit and the TaskConstants flags keep their
     * values.
     */
    public static void onDestroy(Context context) {
        if (taskActiveListener != null) {
            taskActiveListener = null;
        }
        if (rewardsListener != null) {
            rewardsListener = null;
        }
        TaskConstants.startTime = 0L;
    }
}
