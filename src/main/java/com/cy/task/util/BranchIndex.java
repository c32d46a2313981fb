package com.cy.task.util;

/**
 * A task's todo steps "0", "1", "2".
 */
public enum BranchIndex {
    INDEX_ONE, INDEX_TWO, INDEX_THREE
}
