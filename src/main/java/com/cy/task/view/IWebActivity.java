/*
 * Contract for a web screen: set up its views, show the task list, or show one task's detail.
 */
package com.cy.task.view;

import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;

public interface IWebActivity {
     /** 初始化视图*/
     void initContentView();
     /** 显示任务列表*/
     void showTaskList();
     /** 显示任务详情*/
     void showDetailPage(Task task,ExperienceInfo experienceInfo);
}
