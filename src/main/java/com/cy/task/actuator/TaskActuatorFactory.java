/*
 * Maps a task's type string to a new actuator of the matching subclass, with no task attached yet.
 */
package com.cy.task.actuator;

import android.text.TextUtils;

import com.cy.task.bean.Task;
import com.cy.task.util.TaskUtils;

/**
 *
 * 类名:TaskActuatorFactory
 * 描述:根据任务类型TaskType创建相应的TaskActuator
 *
 */

public class TaskActuatorFactory {

    /**
     * 根据任务类型创建TaskActuator
     *
     * @param task                任务
     * @return TaskActuator 任务执行器，类型未知时为null
     */
    public static TaskActuator createActuator(Task task)
            throws NullPointerException {
        TaskActuator ta = null;
        // Type strings are matched exactly. An empty or unknown type returns null, so callers must
        // check the result before calling setTask and executeTask.
        String taskType = TaskUtils.getTaskType(task);
        if (!TextUtils.isEmpty(taskType)) {
            switch (taskType) {
                case "app":
                    ta = new AppTaskActuator();
                    break;
                case "share":
                    ta = new ShareTaskActuator();
                    break;
                case "shop":
                    ta = new ShopTaskActuator();
                    break;
                case "follow":
                    ta = new FollowTaskActuator();
                    break;
                case "web":
                    ta = new WebTaskActuator();
                    break;
                case "read":
                    ta = new ReadTaskActuator();
                    break;

            }
        }
        return ta;
    }
}
