package com.cy.task.presenter;

import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;

import java.util.List;

/**
 * Singleton that makes the execute, filter and type checks public. It keeps the inherited
 * isAppTaskInstalled and hasNoWeight unchanged.
 */
public class AlternateTaskPresenter extends BaseTaskPresenter {

    private static final AlternateTaskPresenter instance = new AlternateTaskPresenter();

    private AlternateTaskPresenter() {
    }

    public static AlternateTaskPresenter getInstance() {
        return instance;
    }

    @Override
    public boolean isExpired(Task task) {
        return super.isExpired(task);
    }

    @Override
    public List<Task> filterTasks(List<Task> taskList) {
        return super.filterTasks(taskList);
    }

    @Override
    public boolean checkTaskWithType(Task task, ExperienceType type) {
        return super.checkTaskWithType(task, type);
    }

}
