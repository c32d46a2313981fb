/*
 * Translates task types, entry points and pre-click events into numeric code strings, picks the
 * target a task should open, and reports that a slot's task was closed. The mappers are pure
 * lookups that fall back to "allTask" or "0" for unknown input. reportLocationClose links
 * TaskActuatorManager, TaskDataStore and TaskReporter: it resolves the slot's running task to its
 * entry in today's list before reporting.
 */
package com.cy.task.manager;

import android.text.TextUtils;

import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;

import java.util.List;

@SuppressWarnings("ALL")
public class TaskTypeMapper {
    private static final TaskTypeMapper instance = new TaskTypeMapper();

    private TaskTypeMapper() {

    }

    public static TaskTypeMapper getInstance() {
        return instance;
    }

    //任务类型转换
    public String taskTypeName(int taskType) {
        // Unlisted ints, negatives included, fall back to "allTask", the same as 0.
        String taskTypeName = "allTask";
        switch (taskType) {
            case 0: //全部
                taskTypeName = "allTask";
                break;
            case 1: //app
                taskTypeName = "app";
                break;
            case 2: //web
                taskTypeName = "web";
                break;
            case 3: //read
                taskTypeName = "read";
                break;
            case 4: //shop
                taskTypeName = "shop";
                break;
            case 5: //share
                taskTypeName = "share";
                break;
            case 6: //follow
                taskTypeName = "follow";
                break;
        }
        return taskTypeName;
    }

    //enterType转换
    public String enterTypeCode(String enterType) {
        // Several aliases share one code: "more" and "offer_on_more" both give "2". Null, empty or
        // unknown values give "0". Matching is exact and case-sensitive.
        String enterCode = "0";
        if (TextUtils.isEmpty(enterType)) {
            return enterCode;
        }
        switch (enterType) {
            case "un_know":
                enterCode = "0";
                break;
            case "offer":
                enterCode = "1"; //offer
                break;
            case "more"://more
            case "offer_on_more":
                enterCode = "2";
                break;
            case "oneTask": //onetask
                enterCode = "3";
                break;
            case "skd_icon":
                enterCode = "4";
                break;
            case "gameover"://game over
            case "offer_on_gameover":
                enterCode = "5";
                break;
            case "gamestart"://game start
            case "offer_on_gamestart":
                enterCode = "6";
                break;
            case "shop"://shop
            case "offer_on_shop":
                enterCode = "7";
                break;
            case "sdk_banner": //banner
                enterCode = "103";
                break;
            case "sdk_interstitial": //inter
                enterCode = "102";
                break;
            case "sdk_native": //native
                enterCode = "101";
                break;
            default:
                enterCode = "0";
                break;
        }
        return enterCode;
    }

    //点击事件的eName
    public String preEventCode(String event) {
        // Only the five "Pre_" event names get codes, 201 to 205. Anything else, "unKnow"
        // included, maps to "0".
        String eventCode = "0";
        if (TextUtils.isEmpty(event)) {
            return eventCode;
        }
        switch (event) {
            case "Pre_ClickOffer":
                eventCode = "203";
                break;
            case "Pre_ShowWindow": //展示任务列表的弹窗
                eventCode = "201";
                break;
            case "Pre_ClickVideo":
                eventCode = "202";
                break;
            case "Pre_ClickClose":
                eventCode = "204";
                break;
            case "Pre_ShowWindow_NoTask":
                eventCode = "205";
                break;
            case "unKnow":
                eventCode = "0";
                break;
            default:
                eventCode = "0";
                break;
        }
        return eventCode;
    }

    //任务的url设定
    public String resolveTargetUrl(Task task, TaskContent taskContent, String taskType) {
        // Returns null when taskContent is null. "web" uses the web URL, and "share" uses the
        // detail copy of the task's experience info (null if there is none). Every other type,
        // null included, uses the target id.
        String targeId = null;
        if (taskContent != null) {
            if ("web".equals(taskType)) {
                targeId = taskContent.getWebUrl();
            } else if ("share".equals(taskType)) {
                ExperienceInfo info = TaskUtils.getExperienceInfo(task);//获取任务体验信息
                if (info != null) {
                    targeId = info.getDetailCopy();
                }
            } else {
                targeId = taskContent.getTargetId();
            }
        }
        return targeId;
    }

    //转换任务类型
    public String taskTypeCode(String taskType) {
        // Codes 1 to 6 match the ints taskTypeName accepts, but "allTask" gives "7", so
        // taskTypeName(0) passed here returns "7". Null or unknown names give "0".
        String taskTypeCode = "0";
        try {
            if ("app".equals(taskType)) {
                taskTypeCode = "1";
            } else if ("web".equals(taskType)) {
                taskTypeCode = "2";
            } else if ("read".equals(taskType)) {
                taskTypeCode = "3";
            } else if ("shop".equals(taskType)) {
                taskTypeCode = "4";
            } else if ("share".equals(taskType)) {
                taskTypeCode = "5";
            } else if ("follow".equals(taskType)) {
                taskTypeCode = "6";
            } else if ("allTask".equals(taskType)) {
                taskTypeCode = "7";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskTypeCode;
    }

    /**
     * Nothing is reported when no actuator exists for locationType, the actuator has no task, the
     * id is not in today's list, or that task is already closed or completed.
     */
    public void reportLocationClose(String locationType) {
        TaskActuator actuator = TaskActuatorManager.getInstance().getActuator(locationType);//获取Actuator
        if (actuator != null) {//Actuator不为空
            Task task = actuator.getTask();//获取任务
            if (task != null) {//任务不为空
                String taskId = task.getId();//任务id
                List<Task> todayTaskList = TaskDataStore.getInstance().getTodayTaskList();
                // The task is looked up by id in today's list, so the state check and the
                // enterType change use the entry held there.
                Task targetTask = TaskDataStore.getInstance().findTaskById(todayTaskList, taskId);//根据任务id找出对应的任务
                if (targetTask != null) {//根据id能找到对应的任务
                    TaskState state = targetTask.getTaskState();
                    if (!TaskState.CLOSE.equals(state) && !TaskState.COMPLETED.equals(state)) {
                        // Only native and banner slots overwrite enterType with the slot name. For
                        // other slots the task is reported with its existing enterType.
                        if ("sdk_native".equals(locationType)) {
                            targetTask.setEnterType("sdk_native");
                        } else if ("sdk_banner".equals(locationType)) {
                            targetTask.setEnterType("sdk_banner");
                        }
                        TaskReporter.getInstance().reportClose(targetTask, locationType);
                    }
                }
            }
        }
    }
}
