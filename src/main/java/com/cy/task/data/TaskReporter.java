/*
 * Builds analytics events for the task flow and sends each one to DataAgent.trackTaskEvent. The
 * public report methods pass a fixed event type (idType) and page code, plus a title.
 * reportTaskEvent then reads the enter type, id, ad publisher id, task type and target from the
 * Task. trackEvent turns the task type and enter type into codes through TaskTypeMapper, fills in
 * a publisher id, writes a log line and sends the event. A single shared instance is used; it
 * holds no fields that change.
 */
package com.cy.task.data;

import android.text.TextUtils;

import com.cy.data.DataAgent;
import com.cy.plugin.SdkConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.manager.TaskTypeMapper;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.util.List;

/**
 * 任务事件上报
 *
 */
public class TaskReporter {

    private TaskReporter(){

    }

    /**
     * Created when the class loads; since the reporter keeps no per-call state, every caller can
     * share it.
     */
    private static final TaskReporter instance = new TaskReporter();

    public static TaskReporter getInstance() {
        return instance;
    }

    /**
     * 展示列表事件
     */
    public void reportTaskList(List<Task> taskList) {
        // A null or empty list sends nothing at all, not even the closing list_show event.
        if (taskList != null && taskList.size() > 0) {
            String enterType = TaskConstants.TASK_LIST_ENTER_TYPE;
            String taskId = null;
            String trackId = null;
            for (Task task : taskList) {
                taskId = task.getId();
                trackId = task.getAdPubId();
                // Every task gets its own event, using the list enter type constant instead of the
                // task's own enter type; taskType and targetId are null, so TaskTypeMapper is
                // given null.
                trackEvent(enterType, "1", "1", taskId, null, null, trackId, "taskList", taskId);
            }
            // The summary event goes out after the loop and reuses the trackId of the last task;
            // for tasks A (pub p1) and B (pub p2) three events are sent, and the last one carries
            // p2.
            trackEvent(enterType, "1", "1", "list_show", null, null, trackId, "taskList", "list_show");
        }
    }

    /**
     * 关闭列表事件
     */
    public void reportTaskListClose() {
        String taskType = TaskConstants.TASK_LIST_TYPE;//列表的地址
        String taskId = "11111";
        // Uses no Task: idType 14, page 0, the list type constant as taskType and a fixed task id;
        // trackId is null, so the publisher id becomes SdkConfig.channel.
        trackEvent(TaskConstants.TASK_LIST_ENTER_TYPE, "14", "0", taskId, null, taskType, null, "taskListClose", taskId);
    }

    public void reportShow(Task task, String title) {
        // The title only shows up in the log line; DataAgent never receives it.
        reportTaskEvent(task, "1", "4", "show " + title);
    }

    public void reportClose(Task task, String title) {
        reportTaskEvent(task, "14", "0", "close " + title);
    }

    public void reportDetailPage(Task task) {
        // Sends nothing without a task or without experience info for it.
        if (task != null) {
            ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
            if (experienceInfo != null) {
                String idType = "2";
                String page = "2";
                String title = " detail page";
                String appCopy = experienceInfo.getDetailCopy();
                // Non-empty detail copy text switches the event from idType 2, page 2 to idType
                // 11, page 3; with copy text "abc" the log shows " copy page".
                if(!TextUtils.isEmpty(appCopy)){
                    idType = "11";
                    page = "3";
                    title = " copy page";
                }
                reportTaskEvent(task, idType, page, title);
            }
        }
    }

    public void reportCopy(Task task) {
        reportTaskEvent(task, "4", "3", "copy data");
    }

    public void reportStart(Task task) {
        reportTaskEvent(task, "3", "0", "start");
    }

    public void reportInstall(Task task) {
        reportTaskEvent(task, "5", "0", "install");
    }

    public void reportRunning(Task task) {
        reportTaskEvent(task, "6", "0", "running");
    }

    public void reportComplete(Task task) {
        reportTaskEvent(task, "9", "0", "complete");
    }

    public void reportRewards(Task task) {
        reportTaskEvent(task, "10", "0", "rewards");
    }

    /**
     * 完成后的安装统计: the target app of a completed app task is on the device.
     */
    public void startStatistics(Task task) {
        reportInstall(task);
    }

    public void reportOpenTarget(Task task) {
        reportTaskEvent(task, "8", "0", "openTarget");
    }

    public void reportOpenWeb(Task task) {
        reportTaskEvent(task, "7", "0", "openWeb");
    }
    public void reportOpenBrowser(Task task) {
        reportTaskEvent(task, "12", "0", "openBrowser");
    }

    public void reportOpenSystemBrowser(Task task) {
        reportTaskEvent(task, "13", "0", "openSystemBrowser");
    }

    public void reportGameWindowEvent(String event) {
        // The page event string becomes the idType through preEventCode; with no task, enterType,
        // taskId and taskType are null and the publisher id falls back to the channel.
        String eventCode = TaskTypeMapper.getInstance().preEventCode(event);
        reportTaskEvent(null, eventCode, "0", "gameWindowEvent");
    }

    /**
     * task may be null, in which case every task-derived field stays null. targetId is resolved
     * only when the task has content. Only a NullPointerException is caught and printed, so a
     * missing field stops that one event and is not passed on to the caller.
     */
    private void reportTaskEvent(Task task, String idType, String page, String title) {
        try {
            String enterType = null;
            String targetId = null;
            String taskType = null;
            String taskId = null;
            String trackId = null;
            if (task != null) {
                enterType = task.getEnterType();
                taskId = task.getId();
                trackId = task.getAdPubId();
                TaskContent taskContent = task.getTaskContent();
                if(taskContent != null){
                    taskType = taskContent.getTaskType();
                    // The target is resolved from the task, its content and the task type
                    // together, so it depends on which kind of task this is.
                    targetId = TaskTypeMapper.getInstance().resolveTargetUrl(task, taskContent, taskType);
                }
            }
            trackEvent(enterType, idType, page, taskId, targetId, taskType, trackId, title, taskId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * taskId is sent, while logTaskId only appears in the log line. An empty or null trackId is
     * replaced by SdkConfig.channel.
     */
    private void trackEvent(String enterType, String idType, String page, String taskId, String targetId, String taskType, String trackId, String title, String logTaskId) {
        // These mapped codes, not the raw strings, are both logged and sent.
        String operatorType = TaskTypeMapper.getInstance().taskTypeCode(taskType);
        String enter = TaskTypeMapper.getInstance().enterTypeCode(enterType);
        String adPubId = trackId;
        if (TextUtils.isEmpty(adPubId)) {
            adPubId = SdkConfig.channel;
        }
        AppLog.logInfo("Task_PeiQiPig" + " countNode:" + title + "  enterType:" + enter + "  eventType:" + idType + "  page:" + page + "  targetId:" + targetId
                + "  taskType:" + operatorType + "  taskId:" + logTaskId + " adPubId:" + adPubId);
        DataAgent.trackTaskEvent(enter, idType, page, taskId, targetId, operatorType, adPubId);
    }
}
