/*
 * Works out which tasks each slot may show from today's task list and stores the result through
 * TaskDataStore. preloadTasks refreshes today's tasks and runs them through TaskUtils.filterTasks.
 * It then keeps a list of list-type tasks under "list" and one randomly drawn task for each of the
 * banner, interstitial, native and one-task slots. selectTask applies the same two selectors on
 * demand to a given list. A task's state, location list and content type decide where it may
 * appear.
 */
package com.cy.task.manager;

import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 预加载（当前和全部的任务要做的工作）
 */
public class TaskPreloader {
    private final static TaskPreloader taskPreloader = new TaskPreloader();

    public static TaskPreloader getInstance() {
        return taskPreloader;
    }

    private TaskPreloader() {
    }

    public void preloadTasks() {
        try {
            //预加载tasks
            TaskDataStore taskDataStore = TaskDataStore.getInstance();
            // Today's cache is refreshed before it is read. An exception anywhere leaves the
            // previously saved show map untouched.
            taskDataStore.updateTodayTasks();//更新当天的task缓存
            List<Task> allTasks = taskDataStore.getTodayTaskList();
            Map<String, Object> preloadMap = buildPreloadMap(allTasks);
            taskDataStore.saveShowTaskMap(preloadMap);//保存所有的task（预加载）
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //构建预加载数据
    private Map<String, Object> buildPreloadMap(List<Task> allTask) throws Exception {
        TaskUtils.logMessage("start preload task!");
        // Every key is always present, but values may be null: a slot with no eligible task maps
        // to null, and "list" is null when filterTasks returns null or an empty list.
        Map<String, Object> preloadMap = new HashMap<>();
        //1.通过筛选策略筛选掉task
        List<Task> sortedTasksList = TaskUtils.filterTasks(allTask);
        //2.筛选list 保存对应的list
        List<Task> listTaskList = filterTasksByContent(sortedTasksList, TaskConstants.LIST_TYPE);
        preloadMap.put("list", listTaskList);
        //3. banner
        Task bannerTask = pickRandomTask(sortedTasksList, TaskConstants.BANNER_TYPE, "sdk_banner");
        preloadMap.put("sdk_banner", bannerTask);
        //4.interstitial
        Task interTask = pickRandomTask(sortedTasksList, TaskConstants.INTER_TYPE, "sdk_inter");
        preloadMap.put("sdk_inter", interTask);
        //5. native
        Task nativeTask = pickRandomTask(sortedTasksList, TaskConstants.NATIVE_TYPE, "sdk_native");
        preloadMap.put("sdk_native", nativeTask);
        //6. onetask
        Task oneTask = pickRandomTask(sortedTasksList, TaskConstants.ONE_TASK_TYPE, TaskConstants.ONE_TASK_LOCATION);
        preloadMap.put(TaskConstants.ONE_TASK_LOCATION, oneTask);
        return preloadMap;
    }

    //根据条件选择对应的任务集合
    public Object selectTask(List<Task> totalList, boolean getList, String contentType, String taskLocation) {
        // Returns a List<Task> when getList is true and a single Task otherwise, so callers cast
        // according to the flag. Returns null on empty input, no match or any exception.
        if (getList) {
            try {
                List<Task> sortedTasksList = TaskUtils.filterTasks(totalList);
                return filterTasksByContent(sortedTasksList, contentType);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                List<Task> sortedTasksList = TaskUtils.filterTasks(totalList);
                return pickRandomTask(sortedTasksList, contentType, taskLocation);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    //按任务类型筛选列表任务
    private List<Task> filterTasksByContent(List<Task> totalList, String contentType) throws Exception {
        // Open tasks are kept when their location list lacks "none" and their content matches.
        // Completed and closed tasks are all kept, regardless of content or location.
        List<Task> taskList = null;
        if (totalList != null && totalList.size() > 0) {
            taskList = new ArrayList<>();
            List<Task> completedTaskList = new ArrayList<>();//存放已完成的任务
            for (Task task : totalList) {
                TaskState taskState = task.getTaskState();//任务状态
                //分成完成(COMPLETED)和未完成的两个任务集合
                if (!TaskState.COMPLETED.equals(taskState) && !TaskState.CLOSE.equals(taskState)) {
                    List<String> locationList = task.getLocationTypeList();//获取排位
                    //排位包含none或者任务类型不匹配 丢掉
                    if ((locationList != null && locationList.size() > 0 && locationList.contains("none"))
                            || !TaskUtils.matchesContent(task.getTaskContent(), contentType)) {
                        continue;
                    }
                    taskList.add(task);
                } else {
                    completedTaskList.add(task);
                }
            }
            if (completedTaskList.size() > 0) {
                // Completed tasks go just before the last open one, and both groups keep their
                // order. Open [A,B,C] and done [X,Y] give [A,B,X,Y,C]. With no open tasks the
                // index stays 0, giving [X,Y].
                int index = taskList.size();//完成的任务插在最后一个未完成的任务之前
                if (taskList.size() > 0) {
                    index = taskList.size() - 1;
                }
                taskList.addAll(index, completedTaskList);
            }
        }
        return taskList;
    }

    //根据taskContent和排位（位置）选出相应的task
    private Task pickRandomTask(List<Task> totalList, String contentType, String taskLocation) {
        // A task with no location list qualifies when its content matches. A task with locations
        // needs content to match and either "all" as its only entry or an entry equal to
        // taskLocation.
        if (totalList != null && totalList.size() > 0) {
            // At most five candidates are collected in list order, so the order from filterTasks
            // decides which tasks can be drawn.
            List<Task> stagingList = new ArrayList<>();
            for (Task task : totalList) {
                //最多五个task参与轮询
                if (stagingList.size() >= 5) break;
                //获取状态
                TaskState taskState = task.getTaskState();//任务状态
                if (TaskState.COMPLETED.equals(taskState) || TaskState.CLOSE.equals(taskState)) continue;//完成 或者 close直接跳过
                TaskContent content = task.getTaskContent();//任务的类型（open url）
                List<String> locationList = task.getLocationTypeList();
                if ((locationList != null && locationList.size() > 0) || !TaskUtils.matchesContent(content, contentType)) {//有排位 或者任务类型不匹配
                    // A null list here means the content did not match. "none" excludes the task
                    // from every slot.
                    if (locationList == null || locationList.contains("none")) {
                        continue;
                    }
                    // A lone "list" entry keeps the task out of single-task slots.
                    if (locationList.size() == 1) {
                        if (locationList.contains("list")) {//如果只有列表任务排位 跳过
                            continue;
                        } else if (locationList.contains("all")
                                && TaskUtils.matchesContent(content, contentType)) {//全盘顶替 条件
                            stagingList.add(task);
                            continue;
                        }
                    }
                    //先进行任务排位的匹配，再进行任务类型的匹配
                    //排位与任务类型都相匹配 则添加
                    if (locationList.contains(taskLocation) && TaskUtils.matchesContent(content, contentType)) {
                        stagingList.add(task);
                    }
                    continue;
                }
                //没有排位且任务类型匹配 直接添加
                stagingList.add(task);
            }
            try {
                if (stagingList.size() > 0) {
                    Task task = null;
                    Random random = new Random();
                    // nextInt(n) excludes n, so three candidates give index 0, 1 or 2 with equal
                    // chance.
                    int index = random.nextInt(stagingList.size());//随机选取一个0-stagingList.size()之间的数字
                    if (index >= stagingList.size()) {
                        task = stagingList.get(stagingList.size() - 1);
                    } else if (stagingList.size() > 0) {
                        task = stagingList.get(index);
                    }
                    return task;
                } else {
                    return null;
                }
            } catch (IndexOutOfBoundsException indexException) {
                indexException.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
