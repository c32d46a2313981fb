/*
 * Runs a "web" task with no app route. After the base steps, it tries an in-app web view, then a
 * configured browser, then the default browser, stopping at the first success.
 */
package com.cy.task.actuator;

import android.app.Activity;
import android.content.Context;

import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.util.AppLog;

import java.io.Serializable;

/**
 * 类名:WebTaskActuator
 * 描述:网络类型任务的执行器
 *
 */

public class WebTaskActuator extends TaskActuator implements Serializable {

    @Override
    public boolean executeTask(Activity act, boolean showDetail) {
        if (super.executeTask(act, showDetail)) {
            return true;
        }
        Task task = getTask();
        if (task != null) {
            TaskContent tc = task.getTaskContent();
            if (tc != null && act != null) {
                AppLog.logInfo("Task_PeiQiPig web executeTask, taskId:" + task.getId() + " taskType:" + tc.getTaskType());
                dispatchWeb(act, tc, "web");
            }
        }
        return false;
    }

    private void dispatchWeb(Activity act, TaskContent tc, String taskType) {
        if (!executeByWebView(act, tc, taskType) && !executeByBrowser(act, tc, taskType)) {
            executeBySystemBrowser(act, tc, taskType);
        }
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
