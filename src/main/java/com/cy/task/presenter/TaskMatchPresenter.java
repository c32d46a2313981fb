/*
 * Decides whether any of today's tasks can run for a given event and show location.
 * findTaskForEvent returns false if TaskValidator's delay has not passed or the default template
 * file is missing. Otherwise it refreshes today's tasks and scans them in order. It returns true
 * at the first task whose event type matches, whose location check passes, and which
 * TaskStatusChecker finds executable in its current state. The overrides only call the
 * package-private base methods.
 */
package com.cy.task.presenter;

import com.cy.task.data.TaskDataStore;
import com.cy.task.bean.Task;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;

import java.util.List;

public class TaskMatchPresenter extends TemplateBasePresenter {

    private static final TaskMatchPresenter instance = new TaskMatchPresenter();

    private TaskMatchPresenter() {
    }

    public static TaskMatchPresenter getInstance() {
        return instance;
    }

    public boolean findTaskForEvent(String taskType, String showLocationType, boolean isShowTaskList) {
        boolean canExecuteTask = false;
        if (!isEnabled()) {
            return false;
        }
        if (!isTemplateReady()) {
            TaskUtils.log(" template not exist");
            return false;
        }
        // Today's list is rebuilt before it is read, so the scan sees current tasks.
        resetTasks();
        List<Task> headList = TaskDataStore.getInstance().getTodayTaskList();
        // A null or empty list gives false.
        if (headList != null && headList.size() > 0) {
            for (Task task : headList) {
                boolean isEqualEvent = TaskUtils.isEqualEvent(task.getTaskContent(), taskType);
                if (isEqualEvent) {
                    boolean templateTask = checkTaskWithTemplate(task, showLocationType, isShowTaskList);
                    if (templateTask) {
                        TaskState taskState = task.getTaskState();
                        boolean isEnable = TaskStatusChecker.getInstance().isExecutable(task, taskState);
                        if (isEnable) {
                            canExecuteTask = true;
                            break;
                        }
                    }
                }
            }
        }
        return canExecuteTask;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    public boolean isTemplateReady() {
        return super.isTemplateReady();
    }

    @Override
    public void resetTasks() {
        super.resetTasks();
    }

    @Override
    public boolean checkTaskWithTemplate(Task task, String showLocationType, boolean isShowTaskList) {
        return super.checkTaskWithTemplate(task, showLocationType, isShowTaskList);
    }
}
