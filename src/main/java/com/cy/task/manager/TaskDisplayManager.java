/*
 * Singleton that turns tasks chosen by TaskPresenter.prepareTask into screens: a WebActivity task
 * list, banner and native views handed back to the caller, and full-screen pop window and
 * interstitial dialogs. Each view path gets a task, builds an actuator with TaskActuatorFactory,
 * binds the two, tags the task's enter and show-location types, then shows the view. The dialog
 * paths share currentDialog with the global TaskConstants.dialogShowing flag, and dismissDialog
 * closes and recycles that dialog. completeTask stores a finished task and reports it, and
 * dispatchRewards later hands stored reward counts to the registered listeners, closes the
 * completed tasks and clears both records.
 */
package com.cy.task.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.cy.R;
import com.cy.plugin.GdprManager;
import com.cy.task.TaskAgent;
import com.cy.task.TaskViewListener;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.actuator.TaskActuatorFactory;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.TaskBanner;
import com.cy.task.view.TaskInterstitial;
import com.cy.task.view.TaskNative;
import com.cy.task.view.TaskPopWindow;
import com.cy.task.view.TaskShowMsg;
import com.cy.task.view.WebActivity;
import com.cy.util.AppLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Task 界面显示管理器
 * 负责各种Task视图的显示：列表、Banner、Native、弹窗、插屏
 */
public class TaskDisplayManager {

    /**
     * Eager singleton created at class load; the private constructor leaves getInstance as the
     * only way in.
     */
    private static final TaskDisplayManager instance = new TaskDisplayManager();
    /**
     * The one pop window or interstitial currently shown. It is set only when dialogShowing was
     * false, and dismissDialog sets it back to null.
     */
    private Dialog currentDialog;

    private TaskDisplayManager() {
    }

    public static TaskDisplayManager getInstance() {
        return instance;
    }

    /**
     * 显示任务列表
     */
    public void showTaskList(Activity activity, String taskType, String entranceKey) {
        try {
            AppLog.logInfo("TaskManager reset markTaskListExecute");
            // The list flags are reset before launch. If the launch throws
            // ActivityNotFoundException, they remain set.
            TaskConstants.listBlocked = false;
            TaskConstants.showingTaskList = true;
            AppLog.logInfo("Task_PeiQiPig showTaskList:" + taskType + " taskEnterType:" + entranceKey);
            // Type and entrance travel in static fields; the intent carries only the boolean
            // taskListKey extra.
            TaskConstants.TASK_LIST_TYPE = taskType;
            TaskConstants.TASK_LIST_ENTER_TYPE = entranceKey;
            
            // Tasks are synced before the list activity is started.
            TaskPresenter.getInstance().syncTasks(true);
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("taskListKey", true);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Banner
     */
    public View showBanner(Activity activity, int bannerType, TaskViewListener listener) {
        Task task = (Task) TaskPresenter.getInstance().prepareTask(false, TaskConstants.bannerTaskType, "sdk_banner");
        if (task != null) {
            TaskActuator agent = TaskActuatorFactory.createActuator(task);
            // Null is returned when there is no task, no activity or no actuator for the task. In
            // every other case the view is already showing when returned.
            if (activity != null && agent != null) {
                agent.setTask(task);
                task.setEnterType("sdk_banner");
                task.setShowLocationType("sdk_banner");
                TaskBanner view = new TaskBanner(activity, task, agent, bannerType, listener);
                view.showTask();
                return view;
            }
        }
        return null;
    }

    /**
     * 显示Native广告
     */
    public View showNative(Activity activity, TaskViewListener listener) {
        // The activity is checked before any task is prepared, unlike showBanner, which prepares a
        // task first.
        if (activity == null) {
            return null;
        }
        try {
            Task task = (Task) TaskPresenter.getInstance().prepareTask(false, TaskConstants.nativeTaskType, "sdk_native");
            if (task != null) {
                // Native resources are checked before an actuator is created for the task.
                TaskValidator.getInstance().checkNativeResource(task);
                TaskActuator agent = TaskActuatorFactory.createActuator(task);
                if (agent != null) {
                    task.setEnterType("sdk_native");
                    agent.setTask(task);
                    task.setShowLocationType("sdk_native");
                    TaskNative view = new TaskNative(activity, task, agent, listener);
                    view.showTask();
                    return view;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示PopWindow弹窗
     *
     * @param assignedTask 如果非null，直接显示该任务
     */
    public void showPopWindow(Activity activity, String taskType, String entranceKey, String displayLocation, Task assignedTask) {
        try {
            TaskConstants.popWindowTaskType = taskType;
            TaskConstants.showLocationKey = displayLocation;
            // Task type and location are stored globally first. dismissDialogForTask later compares
            // against showLocationKey.
            Task task;
            // Without an assigned task, prepareTask picks one by type and display location.
            if (assignedTask == null) {
                task = (Task) TaskPresenter.getInstance().prepareTask(false, taskType, displayLocation);
            } else {
                task = assignedTask;
                // Clearing the interstitial page keeps an assigned task out of the "home" branch
                // of scheduleHomeDismiss, so dismissDialogForTask can close it at once.
                task.setBannerPopWindow(true);
                task.setInterstitialPage(null);
            }
            TaskActuator agent = TaskActuatorFactory.createActuator(task);
            if (agent != null) {
                agent.setTask(task);
                task.setEnterType(entranceKey);
                task.setShowLocationType(displayLocation);
                TaskPopWindow dialog = new TaskPopWindow(activity, R.style.cy_task_full_dialog, task, agent);
                // dialogShowing is shared with showInterstitial. While it is set, later pop
                // windows and interstitials are built but not shown, and currentDialog stays the
                // dialog that shows.
                if (!TaskConstants.dialogShowing) {
                    currentDialog = dialog;
                    TaskConstants.dialogShowing = true;
                    dialog.showTask();
                }
            }
        } catch (NullPointerException e) {
            // Any NullPointerException in this path is logged, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitial(Activity activity, String pageName, TaskViewListener listener) {
        try {
            // The work runs later on the main thread. The surrounding catch covers only the post
            // call, not exceptions thrown inside run.
            GdprManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Task task = (Task) TaskPresenter.getInstance().prepareTask(false, TaskConstants.interstitialTaskType, "sdk_inter");
                    // The prepared task is passed to the resource check without a null test.
                    TaskValidator.getInstance().checkSdkInterResource(activity, task);
                    TaskActuator agent = TaskActuatorFactory.createActuator(task);
                    if (agent != null) {
                        agent.setTask(task);
                        // A page name of "home" makes dismissDialogForTask defer dismissal by 8
                        // seconds through scheduleHomeDismiss.
                        task.setInterstitialPage(pageName);
                        task.setShowLocationType("sdk_inter");
                        task.setEnterType("sdk_interstitial");
                        TaskInterstitial dialog = new TaskInterstitial(activity, R.style.cy_task_full_dialog, task, agent, listener);
                        // The same dialogShowing guard as showPopWindow applies, so at most one of
                        // the two dialog kinds becomes currentDialog.
                        if (!TaskConstants.dialogShowing) {
                            currentDialog = dialog;
                            TaskConstants.dialogShowing = true;
                            dialog.showTask();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完成任务
     */
    public void completeTask(Task task) {
        // A null task is ignored.
        if (task != null) {
            TaskShowMsg.showRewardsTask = task;
            task.setTaskState(TaskState.COMPLETED);
            // Saving null clears the stored executing task.
            TaskDataStore.getInstance().saveExecuteTask(null);
            // handleStatistics runs before setStatisticRunning(true), so its isStatisticRunning
            // check sees the value the task had before this completion.
            handleStatistics(task);
            task.setStatisticRunning(true);
            // The close time and COMPLETED state are set before recordCompleteTask and saveTask
            // store the task.
            task.setCloseTaskTime(System.currentTimeMillis());
            TaskDataStore.getInstance().recordCompleteTask(task);
            TaskDataStore.getInstance().saveTask(task);
            TaskPresenter.getInstance().syncTasks(true);
            String displayLocation = task.getShowLocationType();
            TaskUtils.log(" complete task, taskId:" + task.getId() + " locationType:" + displayLocation);
            // The task is bound to its actuator under the show location read from the task.
            TaskActuatorManager.getInstance().bindTask(task, displayLocation);
        }
    }

    /**
     * 处理任务统计
     */
    private void handleStatistics(Task task) {
        // Statistics start only when all of these hold: the task needs them, the SDK level is
        // above M (API 24 or later), statistics are not already running, and canRunStatistics
        // allows it. reportComplete runs in every case.
        if (TaskUtils.needsStatistics(task)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (!task.isStatisticRunning()) {
                    if (TaskUtils.canRunStatistics(task)) {
                        TaskUtils.log("statistics running");
                        TaskReporter.getInstance().startStatistics(task);
                    }
                }
            }
        }
        TaskReporter.getInstance().reportComplete(task);
    }

    /**
     * 发放奖励
     */
    public synchronized void dispatchRewards(Activity activity, boolean notifyOnly) {
        // With no listener (none set yet, or cleared by onDestroy) the rewards are kept for later.
        if (TaskAgent.rewardsListener == null && TaskAgent.taskActiveListener == null) {
            return;
        }
        // dispatched makes the two listeners exclusive: when rewardsListener is set,
        // taskActiveListener gets no calls in this run.
        boolean dispatched = false;
        Map<String, Integer> completedCounts = TaskDataStore.getInstance().getRewardsRecord();
        if (completedCounts != null && completedCounts.size() > 0) {
            if (TaskAgent.rewardsListener != null) {
                dispatched = true;
                Set<String> keySet = completedCounts.keySet();
                for (String rewardsName : keySet) {
                    // Counts of zero or less are skipped but still cleared at the end. For {coins:
                    // 3, gems: 0}, only onReward(activity, "coins", 3) is called.
                    int count = completedCounts.get(rewardsName);
                    if (count > 0) {
                        AppLog.logInfo("Task_PeiQiPig rewards user:" + count + " " + rewardsName);
                        TaskAgent.rewardsListener.onReward(activity, rewardsName, count);
                    }
                }
            }
            if (TaskAgent.taskActiveListener != null && !dispatched) {
                Set<String> keySet = completedCounts.keySet();
                for (String rewardsName : keySet) {
                    int count = completedCounts.get(rewardsName);
                    if (count > 0) {
                        AppLog.logInfo("Task_PeiQiPig rewards user:" + count + " " + rewardsName);
                        // This listener gets no rewards name. It receives one call per rewards name with a
                        // positive count.
                        TaskAgent.taskActiveListener.onReward(activity, count);
                    }
                }
            }
        }
        // Every stored completed task is set to CLOSE, saved and reported, whether or not any
        // reward count was positive.
        List<Task> notifiedTasks = TaskDataStore.getInstance().getCompleteTasks();
        if (notifiedTasks != null && notifiedTasks.size() > 0) {
            for (Task notifiedTask : notifiedTasks) {
                notifiedTask.setTaskState(TaskState.CLOSE);
                TaskDataStore.getInstance().saveTask(notifiedTask);
                TaskReporter.getInstance().reportRewards(notifiedTask);
            }
        }
        // Counts and rewarded tasks are cleared once a listener has received them.
        TaskDataStore.getInstance().clearCompleteTasks();
        // Both records are cleared even when the map was empty or no count was positive.
        TaskDataStore.getInstance().clearRewardsRecord();
    }

    /**
     * 根据任务展示位置关闭当前弹窗
     */
    public void dismissDialogForTask(Task task, boolean entryClick) {
        try {
            // scheduleHomeDismiss runs only when a dialog exists. When it returns true, the dialog
            // is left for its delayed close instead of being closed now.
            if (currentDialog != null && !scheduleHomeDismiss(task)) {
                // A click from the entry keeps the dialog open.
                if (!entryClick) {
                    String displayLocation = task.getShowLocationType();
                    if (!TextUtils.isEmpty(displayLocation)) {
                        // showLocationKey is null until showPopWindow has run.
                        if (displayLocation.equals(TaskConstants.showLocationKey) || "sdk_inter".equals(displayLocation)) {
                            dismissDialog();
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安排Home页延迟关闭
     */
    private boolean scheduleHomeDismiss(Task task) {
        boolean result = false;
        try {
            // For the "home" page, a dismissal is posted 8000 ms later. It closes whatever dialog
            // is current at that moment, which may be a different dialog.
            if ("home".equals(task.getInterstitialPage())) {
                GdprManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDialog != null) {
                            dismissDialog();
                        }
                    }
                }, 8000L);
                result = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 关闭当前弹窗
     */
    public void dismissDialog() {
        // Calls with no current dialog do nothing.
        if (currentDialog != null) {
            // The dialog is dismissed only if it is still showing, but it is recycled in every
            // case.
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            if (currentDialog instanceof TaskPopWindow) {
                ((TaskPopWindow) currentDialog).recycle();
            }
            if (currentDialog instanceof TaskInterstitial) {
                ((TaskInterstitial) currentDialog).recycle();
            }
            // Clearing the field makes repeated dismissals and pending delayed dismissals no-ops.
            currentDialog = null;
        }
    }
}
