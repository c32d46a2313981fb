package com.cy.task.view;

/**
 * A task view (banner, native, pop window, interstitial) that loads its template and shows itself.
 */
public interface TaskView {
    void showTask();
}
