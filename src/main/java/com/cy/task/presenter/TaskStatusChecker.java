/*
 * Decides whether a task in a given state may run. It tries four checks in order and stops at the
 * first that passes. ACTIVITY or RUNNING passes at once. INACTIVITY is switched to ACTIVITY on the
 * task and passes. Otherwise TaskActiveManager's branch advance is tried, then its relive rule.
 * Only the INACTIVITY case changes the task.
 */
package com.cy.task.presenter;

import com.cy.task.bean.Task;
import com.cy.task.manager.TaskActiveManager;
import com.cy.task.util.TaskState;

/**
 * 任务状态检测
 */
public class TaskStatusChecker {

    private TaskStatusChecker(){

    }

    private static final TaskStatusChecker instance = new TaskStatusChecker();

    public static TaskStatusChecker getInstance(){
        return instance;
    }

    /**
     * 状态是否可以执行
     */
    public boolean isExecutable(Task task, TaskState state) {
        boolean progress;
        if (isActiveState(state)) {
            progress = true;
        } else {
            // This changes the task's own state to ACTIVITY, while the state argument keeps its
            // old value.
            boolean isActivity = activateIfInactive(task, state);
            if (isActivity) {
                progress = true;
            } else {
                boolean check = checkByStrategy(task, state);
                if (check) {
                    progress = true;
                } else {
                    // The relive rule is the last check, so its answer decides every state the
                    // earlier checks turned down.
                    progress = checkByRules(task, state);
                }
            }
        }
        return progress;
    }

    public boolean activateIfInactive(Task task, TaskState state) {
        boolean isActivity = false;
        if (TaskState.INACTIVITY.equals(state)) {
            task.setTaskState(TaskState.ACTIVITY);
            isActivity = true;
        }
        return isActivity;
    }

    public boolean checkByStrategy(Task task, TaskState state) {
        return TaskActiveManager.getInstance().tryAdvanceBranch(task, state);
    }

    public boolean checkByRules(Task task, TaskState state) {
        return TaskActiveManager.getInstance().shouldRelive(task, state);
    }

    public boolean isActiveState(TaskState state) {
        // Calling equals on the constants makes a null state give false instead of throwing.
        return TaskState.ACTIVITY.equals(state) || TaskState.RUNNING.equals(state);
    }

}
