/*
 * Entry points for hosts of the task system. Covered here are the task list header, reward
 * branches stored per task id, task completion reported by package, checks for whether a placement
 * has a task, and interstitial close reports. hasTask first tries the preload path through the
 * presenter's prepareTask, then falls back to the presenter's checkTask. Reward branches for one
 * task id fill the free slots INDEX_TWO and INDEX_THREE after the first one. Storage always goes
 * through the TaskDataStore singleton.
 */
package com.cy.task.manager;

import android.text.TextUtils;

import com.cy.plugin.AppStart;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.ResourceDownloader;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.util.BranchIndex;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * When SdkConfig.channel is set, the icon URI's text from its first underscore is handed to
     * replaceFromIndex with an underscore plus the channel. An icon without an underscore passes
     * index -1 as is. Missing title and colour fall back to LangParser's title and #DC2625. Any
     * exception is printed and nothing is saved.
     */
    public void saveTaskListHead(String title, String bgColor, String iconUri) {
        try {
            Map<String, String> taskListHead = new HashMap<>();
            String deviceToken = SdkConfig.channel;
            if (!TextUtils.isEmpty(deviceToken)) {
                if (!TextUtils.isEmpty(iconUri)) {
                    int nodeAfter = iconUri.indexOf("_");
                    iconUri = TaskUtils.replaceFromIndex(iconUri, "_" + deviceToken, nodeAfter);
                }
            }
            taskListHead.put("backgroudimg", iconUri);

            if (!TextUtils.isEmpty(iconUri)) {
                ResourceDownloader.getInstance().loadResource(iconUri);
            }

            if (!TextUtils.isEmpty(title)) {
                taskListHead.put("headTitle", title);
            } else {
                taskListHead.put("headTitle", LangParser.getInstance().getHeadTitle());
            }

            if (!TextUtils.isEmpty(bgColor)) {
                taskListHead.put("backgroudColor", bgColor);
            } else {
                taskListHead.put("backgroudColor", "#DC2625");
            }

            TaskDataStore.getInstance().saveTaskListHead(taskListHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a reward as a branch of a new Task carrying only the id and a content holding the
     * branches. A stored task's branches are carried over with the new branch added. For example,
     * a stored task with only INDEX_ONE gets a new INDEX_TWO branch, and one with INDEX_ONE and
     * INDEX_TWO gets INDEX_THREE. An empty id is ignored.
     */
    public void addTaskReward(String taskId, String rewardsName, String rewardsIcon, int rewardsCount, float rewardsRate) {
        if (!TextUtils.isEmpty(taskId)) {
            Task task = new Task();
            List<ExperienceInfo> taskBranch = new ArrayList<>();
            ExperienceInfo branch = new ExperienceInfo();
            List<Task> specifyRewardsTasks = TaskDataStore.getInstance().getSpecifyRewardsTasks();
            Map<String, Task> taskMap = TaskUtils.buildTaskMap(specifyRewardsTasks);

            if (taskMap != null && taskMap.containsKey(taskId)) {
                taskBranch = findTaskBranches(taskMap, taskId, branch);
            }

            task.setId(taskId);
            // An unknown id, or no stored list at all, makes the reward the task's first branch.
            if (taskMap == null || !taskMap.containsKey(taskId)) {
                branch.setBranchIndex(BranchIndex.INDEX_ONE);
            }

            fillRewardBranch(task, taskBranch, branch, rewardsName, rewardsIcon, rewardsCount, rewardsRate);

            replaceTaskById(specifyRewardsTasks, task, taskId);
        }
    }

    /**
     * Removes the first stored task with the same id and appends the new task, so a replaced task
     * moves to the end. A null or empty list is replaced by a new one. The whole list is then
     * saved.
     */
    private void replaceTaskById(List<Task> taskList, Task task, String taskId) {
        if (taskList != null && taskList.size() > 0) {
            for (Task item : taskList) {
                if (taskId.equals(item.getId())) {
                    // The break is required, because continuing a for-each loop after removing
                    // from an ArrayList throws ConcurrentModificationException.
                    taskList.remove(item);
                    break;
                }
            }
        } else {
            taskList = new ArrayList<>();
        }
        taskList.add(task);
        TaskDataStore.getInstance().saveSpecifyRewardsTasks(taskList);
    }

    private void fillRewardBranch(Task task, List<ExperienceInfo> taskBranch, ExperienceInfo branch, String rewardsName, String rewardsIcon, int rewardsCount, float rewardsRate) {
        branch.setRewardsName(rewardsName);
        branch.setRewardsRate(rewardsRate);
        branch.setRewardsCount(rewardsCount);
        branch.setRewardsIcon(rewardsIcon);

        taskBranch.add(branch);

        TaskContent taskContent = new TaskContent();
        taskContent.setTaskBranch(taskBranch);
        task.setTaskContentBean(taskContent);
    }

    // Returns the stored branches of the task and picks the branch index for the new reward branch;
    // a stored task without branches gets a new list, and the new branch is INDEX_ONE.
    private List<ExperienceInfo> findTaskBranches(Map<String, Task> taskMap, String taskId, ExperienceInfo branch) {
        // When all three indices are already taken, no index is set here, and the branch keeps the
        // default of a new ExperienceInfo.
        TaskContent taskContent = taskMap.get(taskId).getTaskContent();
        if (taskContent != null) {
            List<ExperienceInfo> taskBranches = taskContent.getTaskBranch();
            if (taskBranches != null && taskBranches.size() > 0) {
                List<BranchIndex> indexList = new ArrayList<>();
                for (ExperienceInfo item : taskBranches) {
                    indexList.add(item.getBranchIndex());
                }
                if (!indexList.contains(BranchIndex.INDEX_TWO)) {
                    branch.setBranchIndex(BranchIndex.INDEX_TWO);
                } else {
                    if (!indexList.contains(BranchIndex.INDEX_THREE)) {
                        branch.setBranchIndex(BranchIndex.INDEX_THREE);
                    }
                }
                return taskBranches;
            }
        }
        branch.setBranchIndex(BranchIndex.INDEX_ONE);
        return new ArrayList<>();
    }

    /**
     * Completes a task only when rewards succeeded, today's list holds a task whose id equals pkg,
     * and it is a package task whose package is the host app itself. Rewards are then dispatched
     * to GdprManager's current activity. A NullPointerException along the way is printed and
     * ignored.
     */
    public void completeTaskByPackage(String pkg, boolean isSuccess) {
        try {
            if (!TextUtils.isEmpty(pkg)) {
                if (isSuccess) {
                    List<Task> todayTaskList = TaskDataStore.getInstance().getTodayTaskList();
                    Task task = TaskDataStore.getInstance().findTaskById(todayTaskList, pkg);
                    if (TaskUtils.isPackageTask(task)) {
                        String taskPackage = TaskUtils.getTaskPackage(task);
                        if (!TextUtils.isEmpty(taskPackage)) {
                            if (taskPackage.equals(AppStart.app.getPackageName())) {
                                TaskDisplayManager.getInstance().completeTask(task);
                                TaskDisplayManager.getInstance().dispatchRewards(GdprManager.currentActivity, false);
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the numeric type to a name and saves it for the location. The && order means
     * prepareTask runs only when preload is on, and isDelayElapsed only after a task is found. Any
     * other case asks the presenter's checkTask. A NullPointerException gives false.
     */
    public boolean hasTask(int type, boolean isShowTaskList, String showLocationType) {
        boolean hasData = false;
        try {
            String taskType = TaskTypeMapper.getInstance().taskTypeName(type);
            TaskUtils.saveTaskType(showLocationType, taskType);
            TaskUtils.logTask("hasData,locationType:" + showLocationType + " taskType:" + taskType);
            if (!TaskUtils.isPreloadOff() && hasTaskOfType(showLocationType, isShowTaskList, taskType) && TaskValidator.getInstance().isDelayElapsed()) {
                TaskUtils.logTask("has preload task!");
                hasData = true;
            } else {
                hasData = com.cy.task.presenter.TaskPresenter.getInstance().checkTask(isShowTaskList, taskType, showLocationType);
                AppLog.logInfo("Task_PeiQiPig has task:" + hasData);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            hasData = false;
        }
        return hasData;
    }

    /**
     * The task list needs a task that is not blocked; any other placement needs a single prepared
     * task.
     */
    private boolean hasTaskOfType(String showLocationType, boolean isShowTaskList, String taskType) {
        boolean hasTodayTask = false;
        try {
            if (isShowTaskList) {
                hasTodayTask = hasUnfinishedTask(showLocationType, isShowTaskList, taskType);
            } else {
                hasTodayTask = hasAnyTask(showLocationType, isShowTaskList, taskType);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return hasTodayTask;
    }

    /**
     * For the task list, prepareTask yields a list. A result of another type fails the cast and is
     * caught, giving false.
     */
    private boolean hasUnfinishedTask(String showLocationType, boolean isShowTaskList, String taskType) {
        try {
            Object tasks = com.cy.task.presenter.TaskPresenter.getInstance().prepareTask(isShowTaskList, taskType, showLocationType);
            if (tasks != null) {
                List<Task> todayTasks = (List<Task>) tasks;
                if (todayTasks.size() > 0) {
                    for (Task task : todayTasks) {
                        if (!TaskUtils.isTaskBlocked(task)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasAnyTask(String showLocationType, boolean isShowTaskList, String taskType) {
        try {
            Object tasks = com.cy.task.presenter.TaskPresenter.getInstance().prepareTask(isShowTaskList, taskType, showLocationType);
            if (tasks != null) {
                // A non-task placement counts as available only when prepareTask yields one Task;
                // a list or any other type gives false.
                if (tasks instanceof Task) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Skipped while popBlocked is set, which markTaskShown does for hidden interstitial, pop and
     * banner tasks. It reports only for sdk_inter or the configured interstitial location, and
     * only when that location's actuator holds a task.
     */
    public void reportIntersPopClose(String locationType) {
        TaskUtils.logTask("statisticsIntersPopClose:" + locationType);
        if (!TaskConstants.popBlocked) {
            if (!TextUtils.isEmpty(locationType)) {
                if ("sdk_inter".equals(locationType) || locationType.equals(TaskConstants.interLocation)) {
                    TaskActuator actuator = com.cy.task.presenter.TaskActuatorManager.getInstance().getActuator(locationType);
                    if (actuator != null) {
                        Task task = actuator.getTask();
                        if (task != null) {
                            TaskReporter.getInstance().reportClose(task, locationType);
                        }
                    }
                }
            }
        }
    }
}
