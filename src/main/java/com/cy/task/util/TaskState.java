package com.cy.task.util;

/**
 * 任务状态: INACTIVITY (new), ACTIVITY (offerable), RUNNING (started), COMPLETED (reward pending), CLOSE (rewarded).
 */
public enum TaskState {
    INACTIVITY, ACTIVITY, RUNNING, COMPLETED, CLOSE
}
