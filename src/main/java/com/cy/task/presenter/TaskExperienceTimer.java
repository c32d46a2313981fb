/*
 * Times how long a launched task must stay in use, and completes it once that time has passed.
 * scheduleExperience marks the task as executing in TaskDataStore and posts experienceRunnable
 * after the experience time in seconds; when it fires, the task's actuator checks it.
 * completeExperienceTask gets the marked task back through its actuator and completes it if enough
 * seconds have passed. A finally block then calls clearPending, which drops the queued callback,
 * the context and the executing task. The executing task in TaskDataStore is also set by
 * InstallCheckPresenter.
 */
package com.cy.task.presenter;

import android.content.Context;
import android.os.Handler;

import com.cy.plugin.GdprManager;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.data.TaskDataStore;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;

public class TaskExperienceTimer {

    private static final TaskExperienceTimer instance = new TaskExperienceTimer();

    /**
     * Kept only between scheduling and completion. clearPending and a zero experience time set it
     * back to null.
     */
    private Context context;

    private Handler handler = new Handler();

    private Runnable experienceRunnable = new Runnable() {
        @Override
        public void run() {
            onExperienceArrived();
        }
    };

    private TaskExperienceTimer() {
    }

    public static TaskExperienceTimer getInstance() {
        return instance;
    }

    /**
     * A task verified by the app goes on only if it is a share task and not a main-app task;
     * every other such task returns without scheduling.
     */
    public void scheduleExperience(Context context, Task actuatorTask) {
        if (TaskUtils.isVerifiedByApp(actuatorTask)) {
            boolean isShare = TaskUtils.isShareTask(actuatorTask);
            if (isShare) {
                boolean isMainApp = TaskUtils.isMainAppTask(actuatorTask);
                if (isMainApp) {
                    return;
                }
            } else {
                return;
            }
        }
        ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(actuatorTask);
        if (experienceInfo != null) {
            long experienceTime = experienceInfo.getExperienceTime();
            // A zero or negative time completes the task at once, with no timer.
            if (experienceTime <= 0) {
                this.context = null;
                TaskDisplayManager.getInstance().completeTask(actuatorTask);
                return;
            }
            TaskUtils.log("mark execute task time, experience:" + experienceTime);
            this.context = context;
            TaskDataStore.getInstance().setExecuteTask(actuatorTask);
            // Experience time is in seconds, so 30 posts the check 30000 ms later.
            handler.postDelayed(experienceRunnable, experienceTime * 1000);
        }
    }

    /**
     * showAnim decides whether the task is first stamped and saved as completed before
     * TaskDisplayManager completes it.
     */
    public void completeExperienceTask(boolean showAnim) {
        try {
            ExperienceInfo experienceInfo;
            // Taking the marked task also clears it from TaskDataStore, so a second call finds
            // nothing.
            Task task = takeMarkedTask();
            if (task == null)
                return;
            // This is the same gate as in scheduleExperience. App-verified tasks that are not
            // non-main-app share tasks stop here, with the pending state cleared.
            if (TaskUtils.isVerifiedByApp(task)) {
                boolean isShare = TaskUtils.isShareTask(task);
                if (isShare) {
                    boolean isMainApp = TaskUtils.isMainAppTask(task);
                    if (isMainApp) {
                        clearPending();
                        return;
                    }
                } else {
                    clearPending();
                    return;
                }
            }
            experienceInfo = TaskUtils.getExperienceInfo(task);
            // Returning here still runs the finally block.
            if (experienceInfo == null) {
                return;
            }
            // If too little time has passed, the task is not completed, but finally still clears
            // the pending state.
            boolean passTaskExperienceTime = isExperienceElapsed(task, experienceInfo);
            if (passTaskExperienceTime) {
                if (showAnim) {
                    markTaskCompleted(task);
                }
                TaskDisplayManager.getInstance().completeTask(task);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            clearPending();
        }
    }

    /**
     * Runs on the handler after the delay. It reads the executing task from TaskDataStore, so once
     * that task is cleared this does nothing. GdprManager.currentActivity stands in when no
     * context was kept.
     */
    private void onExperienceArrived() {
        Task executeTask = TaskDataStore.getInstance().getExecuteTask();
        if (executeTask != null) {
            TaskUtils.log("arrival experience time!");
            String showLocationType = executeTask.getShowLocationType();
            TaskActuator actuator = TaskActuatorManager.getInstance().getActuator(showLocationType);
            if (actuator != null) {
                if (context == null) {
                    context = GdprManager.currentActivity;
                }
                actuator.setTask(executeTask);
                actuator.checkTask(context);
            }
        }
    }

    /**
     * Example: a task started at 100000 ms and checked at 145500 ms gives (145500 - 100000) / 1000
     * = 45 s by integer division. That passes an experience time of 45, but not 46.
     */
    private boolean isExperienceElapsed(Task task, ExperienceInfo experienceInfo) {
        long nowTime = System.currentTimeMillis();
        long startTaskTime = task.getStartTaskTime();
        long experienceTime = experienceInfo.getExperienceTime();
        long intervalTime = (nowTime - startTaskTime) / 1000;
        TaskUtils.log("checkTaskExperienceTime, intervalTime:" + intervalTime + " experienceTime:" + experienceTime + " taskId:" + task.getId());
        return intervalTime >= experienceTime;
    }

    /**
     * The closing time and the COMPLETED state are stored through both updateTask and a save under
     * the "list" key.
     */
    private void markTaskCompleted(Task task) {
        task.setCloseTaskTime(System.currentTimeMillis());
        task.setTaskState(TaskState.COMPLETED);
        TaskDataStore.getInstance().updateTask(task);
        TaskDataStore.getInstance().saveTask(task, "list");
    }

    /**
     * Returns the actuator's own task for the executing task's show location, not the stored copy,
     * after copying over the start time and, for share tasks, the experience time. Returns null
     * when nothing is executing or no actuator matches.
     */
    private Task takeMarkedTask() {
        Task executeTask = TaskDataStore.getInstance().getExecuteTask();
        if (executeTask != null) {
            TaskUtils.log("startTaskTime:" + executeTask.getStartTaskTime());
            TaskDataStore.getInstance().setExecuteTask(null);
            TaskActuator actuator = TaskActuatorManager.getInstance().getActuator(executeTask.getShowLocationType());
            if (actuator != null) {
                Task task = actuator.getTask();
                if (task != null) {
                    task.setStartTaskTime(executeTask.getStartTaskTime());
                }
                if (task != null) {
                    copyExperienceTime(executeTask, task);
                }
                return task;
            }
        }
        return null;
    }

    /**
     * Only share-type source tasks copy their experience time, and only when both tasks have
     * experience info.
     */
    private void copyExperienceTime(Task source, Task target) {
        if (source != null) {
            TaskContent content = source.getTaskContent();
            if (content != null && "share".equals(content.getTaskType())) {
                ExperienceInfo targetExperience = TaskUtils.getExperienceInfo(target);
                ExperienceInfo sourceExperience = TaskUtils.getExperienceInfo(source);
                if (sourceExperience != null) {
                    long currentTime = sourceExperience.getExperienceTime();
                    if (targetExperience != null) {
                        targetExperience.setExperienceTime(currentTime);
                    }
                }
            }
        }
    }

    /**
     * Cancels any queued experience check, and forgets the context and the executing task.
     */
    private void clearPending() {
        if (handler != null) {
            handler.removeCallbacks(experienceRunnable);
        }
        if (context != null) {
            context = null;
        }
        TaskDataStore.getInstance().setExecuteTask(null);
    }
}
