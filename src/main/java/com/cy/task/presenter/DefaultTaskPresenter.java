package com.cy.task.presenter;

import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;

import java.util.List;

/**
 * Singleton that makes the protected base checks public. Every override only delegates, so it
 * behaves exactly like the base class.
 */
public class DefaultTaskPresenter extends BaseTaskPresenter {

    private static final DefaultTaskPresenter instance = new DefaultTaskPresenter();

    private DefaultTaskPresenter() {
    }

    public static DefaultTaskPresenter getInstance() {
        return instance;
    }

    @Override
    public boolean canShowTask(Task task) {
        return super.canShowTask(task);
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
    public boolean canExecuteTask(Task task) {
        return super.canExecuteTask(task);
    }

    @Override
    public boolean checkTaskWithType(Task task, ExperienceType type) {
        return super.checkTaskWithType(task, type);
    }
}
