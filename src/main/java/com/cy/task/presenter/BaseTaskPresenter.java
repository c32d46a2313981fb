/*
 * Base presenter whose task checks are passed to the shared TaskFilter singleton, apart from the
 * weight check, which it computes itself. filterTasks runs a non-null list through
 * filterFollowLimit, and returns the input list unchanged if that call throws.
 */
package com.cy.task.presenter;

import com.cy.task.manager.TaskFilter;
import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;

import java.util.List;

public abstract class BaseTaskPresenter {

    protected boolean hasNoWeight(Task task) {
        return task.getWeight() <= 0;
    }

    public boolean isAppTaskInstalled(Task task) {
        return TaskFilter.getInstance().isAppTaskInstalled(task);
    }

    protected boolean checkTaskWithType(Task task, ExperienceType type) {
        return TaskFilter.getInstance().checkTactics(task, type);
    }

    protected boolean isExpired(Task task) {
        return TaskFilter.getInstance().isExpired(task);
    }

    public List<Task> filterTasks(List<Task> taskList) {
        try {
            if (taskList != null) {
                taskList = TaskFilter.getInstance().filterFollowLimit(taskList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null input list comes back as null.
        return taskList;
    }
}
