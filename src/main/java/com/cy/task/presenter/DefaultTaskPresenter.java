/*
 * Eager singleton whose overrides only widen the protected base checks to public. Each override
 * calls super, so its behaviour is exactly that of BaseTaskPresenter and the TaskFilter logic it
 * uses.
 */
package com.cy.task.presenter;

import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;

import java.util.List;

public class DefaultTaskPresenter extends BaseTaskPresenter {

    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final DefaultTaskPresenter instance = new DefaultTaskPresenter();

    private DefaultTaskPresenter() {
    }

    public static DefaultTaskPresenter getInstance() {
        return instance;
    }

    @Override
    public boolean isAppTaskInstalled(Task task) {
        return super.isAppTaskInstalled(task);
    }

    @Override
    public boolean hasNoWeight(Task task) {
        return super.hasNoWeight(task);
    }

    @Override
    public List<Task> filterTasks(List<Task> taskList) {
        return super.filterTasks(taskList);
    }

    @Override
    public boolean isExpired(Task task) {
        return super.isExpired(task);
    }

    @Override
    public boolean checkTaskWithType(Task task, ExperienceType type) {
        return super.checkTaskWithType(task, type);
    }
}
