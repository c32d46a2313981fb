/*
 * The entry point the task UI calls. It starts the module through TaskInitializer and asks
 * TaskMatchPresenter whether a task fits an event. It also preloads tasks, picks and caches the
 * task shown at a location, builds that task's data string, loads the template page into a WebView
 * and runs an actuator. Background work goes to one lazily created single-thread executor shared
 * by all callers.
 */
package com.cy.task.presenter;

import android.app.Activity;
import android.webkit.WebView;

import com.cy.task.actuator.TaskActuator;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskTemplate;
import com.cy.task.manager.TaskPreloader;
import com.cy.task.bean.Task;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskPresenter {

    private final String tag = "TaskPresenterImpl";
    private static ScheduledExecutorService executor;

    private static final TaskPresenter instance = new TaskPresenter();

    private TaskPresenter() {
    }

    public static TaskPresenter getInstance() {
        return instance;
    }

    /**
     * The executor is created on first use and never shut down here, so submitted runnables run
     * one at a time in order. Submit failures are logged, not thrown.
     */
    public static void runInBackground(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        try {
            executor.submit(runnable);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void initialize() {
        TaskInitializer taskInitializer = new TaskInitializer();
        taskInitializer.init();
    }

    public boolean checkTask(boolean isShowTaskList, String taskType, String showLocationType) {
        return TaskMatchPresenter.getInstance().findTaskForEvent(taskType, showLocationType, isShowTaskList);
    }

    /**
     * With showPage the preload runs on the calling thread. Otherwise it is queued on the
     * background executor, and its errors are only printed.
     */
    public void syncTasks(final boolean showPage) {
        try {
            if (showPage) {
                TaskPreloader.getInstance().preloadTasks();
            } else {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TaskPreloader.getInstance().preloadTasks();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object prepareTask(boolean getList, String taskType, String showLocationType) {
        Object selectObject;
        TaskDataStore taskDataStore = TaskDataStore.getInstance();
        // A value already cached for this show location is reused. Otherwise one is chosen from
        // today's tasks and saved under the location key, so later calls for that location return
        // it without choosing again.
        Object showTaskObj = taskDataStore.getShowTaskValue(showLocationType);
        if (showTaskObj != null) {
            TaskUtils.log("load prepare Task");
            selectObject = showTaskObj;
        } else {
            List<Task> taskList = taskDataStore.getTodayTaskList();
            selectObject = TaskPreloader.getInstance().selectTask(taskList, getList, taskType, showLocationType);
            Map<String, Object> cachePreTaskMap = new HashMap<>();
            cachePreTaskMap.put(showLocationType, selectObject);
            taskDataStore.saveShowTaskMap(cachePreTaskMap);
        }
        return selectObject;
    }

    public String getTaskData(boolean isList, Object selectObject) {
        return TaskDataStore.getInstance().buildTaskString(isList, selectObject);
    }

    /**
     * The template URL is resolved even when the WebView is null; only the load is skipped.
     */
    public void loadTemplate(WebView mWebView, String templateName, boolean showTaskDetail) {
        String templatePath = TaskTemplate.getInstance().getTemplateUrl(templateName, showTaskDetail);
        if (mWebView != null) {
            AppLog.logInfo(tag + " templatePath:" + templatePath);
            mWebView.loadUrl(templatePath);
        }
    }

    /**
     * A null actuator is logged, and nothing runs.
     */
    public void executeTask(Activity activity, TaskActuator taskActuator, boolean showTask) {
        if (taskActuator != null) {
            taskActuator.executeTask(activity, showTask);
        } else {
            AppLog.logInfo("Task_PeiQiPig taskActuator is null");
        }
    }
}
