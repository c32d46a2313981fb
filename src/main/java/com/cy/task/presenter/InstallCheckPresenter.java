/*
 * Handles an install task after its app is launched, and chooses how the task's experience time is
 * tracked. start reports the install, then does one of three things: it completes the task at
 * once, binds it to its actuator to be checked when the user comes back (API above M), or polls
 * with checkRunnable on the handler. The poll inputs and checkCount live in this singleton and are
 * cleared by reset. A successful poll passes the task on to TaskExperienceTimer.
 */
package com.cy.task.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.util.TaskUtils;

public class InstallCheckPresenter {

    private static final InstallCheckPresenter instance = new InstallCheckPresenter();

    private int checkCount;
    /**
     * Polling ends when checkCount reaches this value. With 3000 ms between checks, at most 19
     * checks run: the first at once and the rest over about 54 seconds.
     */
    private int maxCheckCount = 20;
    private Context context;
    private String packageName;
    private Task task;
    private Handler handler = new Handler();

    private InstallCheckPresenter() {
        // The count starts at the limit, which counts as idle; start sets it to 0 to begin
        // polling.
        checkCount = maxCheckCount;
    }

    public static InstallCheckPresenter getInstance() {
        return instance;
    }

    public void start(Context context, Task task, String packageName) {
        TaskReporter.getInstance().reportInstall(task);
        ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
        // Without experience info only the install report happens.
        if (experienceInfo != null) {
            long experienceTime = experienceInfo.getExperienceTime();
            TaskUtils.log("experience time:" + experienceTime);
            // A zero or negative experience time needs no waiting, and main-app tasks are not
            // completed here.
            if (experienceTime <= 0) {
                if (!TaskUtils.isMainAppTask(task)) {
                    TaskDisplayManager.getInstance().completeTask(task);
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // on newer systems the experience time is checked when the user comes back
                TaskUtils.log("version is 7.0, come back to check experience :" + experienceTime);
                // The start time is stamped now so that the later check can measure elapsed time.
                // The task is saved and marked as executing before it is bound to the actuator for
                // its show location.
                task.setStatisticRunning(false);
                task.setStartTaskTime(System.currentTimeMillis());
                TaskDataStore.getInstance().updateTask(task);
                TaskDataStore.getInstance().setExecuteTask(task);
                TaskActuatorManager.getInstance().bindTask(task, task.getShowLocationType());
            } else {
                // Setting the count to 0 and storing the poll inputs arms checkRunnable. The
                // executing task is cleared while polling runs.
                checkCount = 0;
                this.task = task;
                this.context = context;
                this.packageName = packageName;
                TaskDataStore.getInstance().setExecuteTask(null);
                // A delay of 0 runs the first check on the handler's next pass, not inline.
                handler.postDelayed(checkRunnable, 0);
            }
        }
    }

    /**
     * Returns the singleton to idle: the count goes back to the limit, the poll inputs are dropped
     * and any queued check is removed, so a later start begins fresh.
     */
    private void reset() {
        checkCount = maxCheckCount;
        if (context != null) {
            context = null;
        }
        if (task != null) {
            task = null;
        }
        if (!TextUtils.isEmpty(packageName)) {
            packageName = null;
        }
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
        }
    }

    /**
     * True while either the target package or the task's app store package is running. A task
     * without content gives false through the caught NullPointerException.
     */
    private boolean isAppAvailable(Context context, Task task) {
        try {
            TaskContent taskContent = task.getTaskContent();
            return TaskUtils.isAppRunning(context, taskContent.getTargetPkgName()) ||
                    TaskUtils.isAppRunning(context, taskContent.getAppStore());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Runnable checkRunnable = new Runnable() {

        @Override
        public void run() {
            // The count is raised before the limit test, so the run that takes it to maxCheckCount
            // ends polling.
            checkCount++;
            TaskUtils.log("check install app is open,check count:" + checkCount);
            if (TextUtils.isEmpty(packageName)) {
                reset();
                return;
            }
            if (checkCount < maxCheckCount && context != null) {
                if (task == null) {
                    reset();
                    return;
                }
                // Success means packageName itself is running. The start time is then stamped,
                // running is reported, and the task is handed to TaskExperienceTimer before
                // polling stops.
                boolean isAppAvailable = TaskUtils.isAppRunning(context, packageName);
                if (isAppAvailable) {
                    task.setStartTaskTime(System.currentTimeMillis());
                    TaskDataStore.getInstance().updateTask(task);
                    TaskReporter.getInstance().reportRunning(task);
                    TaskDataStore.getInstance().setExecuteTask(task);
                    TaskExperienceTimer.getInstance().scheduleExperience(context, task);
                    reset();
                    return;
                }
                // Another check is queued 3000 ms later only while the target app or the store app
                // is running. Otherwise polling stops here, and the stored inputs stay in place.
                boolean isTaskAvailable = isAppAvailable(context, task);
                if (isTaskAvailable) {
                    handler.postDelayed(checkRunnable, 3000);
                }
                return;
            }
            // Reached when the limit is hit or no context is stored.
            reset();
        }
    };
}
