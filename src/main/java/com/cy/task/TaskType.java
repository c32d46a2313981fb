/*
 * Fixed set of task categories, from all tasks to follow tasks.
 */
package com.cy.task;

public enum TaskType {

	ALL_TASK, APP, WEB, READ, SHOP, SHARE, FOLLOW
}
