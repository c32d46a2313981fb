/*
 * Decides whether a closed or completed task becomes active again, either by moving on to its next
 * branch or by restarting at the first branch. Both paths compare the seconds since the task's
 * close time with a threshold. When the threshold is met, they set the task to ACTIVITY, store it
 * through TaskDataStore and return true. tryAdvanceBranch steps INDEX_ONE to INDEX_TWO to
 * INDEX_THREE. shouldRelive acts only on the last branch, and only while the task's relive limit
 * is not used up. If the clock reads earlier than the stored close time, both paths reset the
 * close time to now and save, so the wait starts over.
 */
package com.cy.task.manager;

import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.BranchIndex;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;

public class TaskActiveManager {
    private static final TaskActiveManager instance = new TaskActiveManager();
    private int reliveCount;

    private TaskActiveManager() {
    }

    public static TaskActiveManager getInstance() {
        return instance;
    }

    /**
     * Returns true only when the state is CLOSE or COMPLETED, the current branch exists and has a
     * successor, the task holds a branch at that successor index, and that branch's start delay
     * has passed.
     */
    public boolean tryAdvanceBranch(Task task, TaskState taskState) {
        boolean res = false;
        if (TaskState.CLOSE.equals(taskState) || TaskState.COMPLETED.equals(taskState)) {
            ExperienceInfo branch = TaskUtils.getCurrentBranch(task);
            if (branch != null) {
                BranchIndex currentIndex = branch.getBranchIndex();
                BranchIndex branchIndex = nextBranch(currentIndex);
                // Equal indices mean nextBranch found no successor, as for INDEX_THREE, so the
                // task is left alone and the result stays false.
                if (!currentIndex.equals(branchIndex)) {
                    // This is null when the task holds no branch at the successor index;
                    // activateBranch then returns false without saving.
                    ExperienceInfo experienceInfo = TaskUtils.getBranchByIndex(task, branchIndex);
                    res = activateBranch(task, experienceInfo, branchIndex);
                }
            }
        }
        return res;
    }

    // The last branch has no successor and maps to itself.
    private BranchIndex nextBranch(BranchIndex currentIndex) {
        switch (currentIndex) {
            case INDEX_ONE:
                currentIndex = BranchIndex.INDEX_TWO;
                break;
            case INDEX_TWO:
                currentIndex = BranchIndex.INDEX_THREE;
                break;
        }
        return currentIndex;
    }

    private boolean activateBranch(Task task, ExperienceInfo experienceInfo, BranchIndex nextBranchIndex) {
        boolean res = false;
        if (experienceInfo != null) {
            long startTime = experienceInfo.getStartTime();
            long closeTime = task.getCloseTaskTime();
            // Elapsed seconds since close, compared with the branch's startTime as a delay in
            // seconds. For example, a close 90000 ms ago gives 90, which activates a branch with
            // startTime 60 but not one with 120.
            long intervalTime = (System.currentTimeMillis() - closeTime) / 1000;
            TaskUtils.logTask("startTime:" + startTime + " closeTime:" + closeTime + " intervalTime:" + intervalTime + " taskId:" + task.getId());
            if (intervalTime >= startTime) {
                TaskContent taskContentBean = task.getTaskContent();
                task.setTaskState(TaskState.ACTIVITY);
                taskContentBean.setCurrentTaskBranchIndex(nextBranchIndex);

                TaskDataStore.getInstance().saveTask(task);
                res = true;
                TaskUtils.logTask("TaskActiveManager active task next branch, taskId:" + task.getId() + " branchIndex" + nextBranchIndex);
            } else {
                // A negative interval means the clock is earlier than the stored close time.
                // Resetting the close time to now lets the delay count from the present instead of
                // never being reached.
                if (intervalTime < 0) {
                    task.setCloseTaskTime(System.currentTimeMillis());
                    TaskDataStore.getInstance().saveTask(task);
                }
            }
        }
        return res;
    }

    /**
     * Returns true only when the task is CLOSE or COMPLETED, sits on its last branch, still has
     * relives left, and reliveTask actually restarted it.
     */
    public boolean shouldRelive(Task task, TaskState taskState) {
        boolean res = false;
        if (TaskState.CLOSE.equals(taskState) || TaskState.COMPLETED.equals(taskState)) {
            if (isOnLastBranch(task)) {
                // The limit is checked first, so reliveTask, which changes and saves the task,
                // runs only while relives remain.
                if (!isReliveExhausted(task) && reliveTask(task)) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * True only when both the current branch and the last branch exist and carry the same index; a
     * missing branch gives false.
     */
    private boolean isOnLastBranch(Task task) {
        boolean isLast = false;
        ExperienceInfo branch = TaskUtils.getCurrentBranch(task);
        if (branch != null) {
            BranchIndex currentIndex = branch.getBranchIndex();

            ExperienceInfo lastBranch = TaskUtils.getLastBranch(task);
            if (lastBranch != null) {
                BranchIndex lastBranchIndex = lastBranch.getBranchIndex();
                if (currentIndex.equals(lastBranchIndex)) {
                    isLast = true;
                }
            }
        }
        return isLast;
    }

    private boolean reliveTask(Task task) {
        boolean res = false;
        // This value is held in a field of the shared singleton and is overwritten from the task
        // on each call, so it carries nothing between tasks.
        reliveCount = task.getAlreadyRelivedCount();
        long closeTime = task.getCloseTaskTime();
        int intervalTime = (int) ((System.currentTimeMillis() - closeTime) / 1000);
        int reliveTime = task.getReliveInterval();
        if (reliveCount >= 1) {
            TaskUtils.logTask("TaskActiveManager: reliveIntervalTime:" + reliveTime + ", taskId:" + task.getId());
        }
        if (intervalTime >= reliveTime) {
            // The incremented count is stored on the task and saved, so isReliveExhausted sees the
            // new value on the next check.
            reliveCount++;
            task.setAlreadyRelivedCount(reliveCount);
            task.setTaskState(TaskState.ACTIVITY);
            task.getTaskContent().setCurrentTaskBranchIndex(BranchIndex.INDEX_ONE);
            TaskDataStore.getInstance().saveTask(task);
            res = true;
            TaskUtils.logTask("TaskActiveManagerrelive task, taskId:" + task.getId());
        } else {
            if (intervalTime < 0) {
                task.setCloseTaskTime(System.currentTimeMillis());
                TaskDataStore.getInstance().saveTask(task);
            }
        }
        return res;
    }

    /**
     * A limit of zero or less always counts as exhausted. Otherwise relives remain only while the
     * already-used count is below the limit. For example, with a limit of 3, a used count of 2
     * gives false (one more relive) and a used count of 3 gives true.
     */
    private boolean isReliveExhausted(Task task) {
        boolean res = true;
        int reliveCount = task.getReliveTimes();
        int alreadyReliveCount = task.getAlreadyRelivedCount();
        if (reliveCount > 0 && alreadyReliveCount <= reliveCount) {
            TaskUtils.logTask("TaskActiveManager It's reLive already count:" + alreadyReliveCount + " reLiveCount:" + reliveCount + " taskId:" + task.getId());
            if (alreadyReliveCount < reliveCount) {
                res = false;
            }
        }
        return res;
    }
}
