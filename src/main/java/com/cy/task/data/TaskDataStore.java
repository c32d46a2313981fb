/*
 * Keeps all task state in PrefsStore under fixed keys: the merged total task list, today's list,
 * the shown-task map, per-location actuators, the ad-type control config, completed tasks with
 * summed rewards, a persona, specify-rewards tasks and the executing task. Getters cast whatever
 * object is stored and return null when the read or the cast throws. Partial updates read the
 * stored object, change it and write the whole object back. updateTodayTasks is the main pipeline:
 * it optionally merges, keeps only executable tasks, caps them by the control's daily maximum and
 * stores today's list.
 */
package com.cy.task.data;

import com.cy.plugin.PrefsStore;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.AdTypeConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;
import com.cy.task.manager.TaskDataManager;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.presenter.TaskStatusChecker;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDataStore {
    /**
     * Log prefix, used only by loadTaskData.
     */
    private final String tag = "TaskDataImpl";
    private static final TaskDataStore instance = new TaskDataStore();

    private TaskDataStore() {}

    public static TaskDataStore getInstance(){
        return instance;
    }


    /**
     * A null list is stored as is, the same null write clearKey uses to clear a key; only a
     * non-null list is logged with its size.
     */
    public void saveTotalTaskList(List<Task> taskList){
        try {
            if(taskList != null){
                TaskUtils.logTask("save total taskList:"+taskList.size());
            }
            PrefsStore.putObject("totalCacheTaskKey", taskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes remoteTaskList, the cached total list and today's list to
     * TaskDataManager.mergeTaskList and replaces the stored total with the result. Only a
     * NullPointerException is caught here.
     */
    public void refreshTaskList(List<Task> remoteTaskList, boolean mergeTaskVersion){
        try {
            List<Task> todayTaskList = getTodayTaskList();
            List<Task> totalCacheList = getTotalTaskList();
            List<Task> result = TaskDataManager.getInstance().mergeTaskList(remoteTaskList, totalCacheList, todayTaskList, mergeTaskVersion);
            saveTotalTaskList(result);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    public List<Task> getTotalTaskList(){
        List<Task> result = null;
        try {
            result = (List<Task>)PrefsStore.getObject("totalCacheTaskKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the whole stored list; callers that change one task go through updateTodayTask
     * instead.
     */
    public void saveTodayTaskList(List<Task> todayTaskList){
        try {
            PrefsStore.putObject("todayTaskKey", todayTaskList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void updateTodayTasks(){
        List<Task> todayTasks = getTodayTaskList();
        // When a resync is due, today's own tasks go back through the merge as if they were
        // remote, with version merging off, before the total list is read below.
        if(TaskUtils.needsResync()){
            this.refreshTaskList(todayTasks, false);
        }

        List<Task> totalTasks = getTotalTaskList();
        // filterTaskList gives null for a null or empty total list and an empty list when nothing
        // is executable; both skip the save below, so today's list stays as it was.
        List<Task> filterResult = filterTaskList(totalTasks);
        // The default cap is used only when no control config is stored; a stored config's value
        // is used as is, even zero.
        int maxDailyTasks = TaskConstants.DEFAULT_MAX_DAILY;
        AdTypeConfig config = this.getControl();
        if(config != null){
            maxDailyTasks = config.getTaskMaxDaily();
        }
        if(filterResult != null && filterResult.size()>0){
            this.saveTodayTaskList(TaskDataManager.getInstance().loadTodayTasks(filterResult,todayTasks, maxDailyTasks));
        }
    }

    /**
     * Replaces the task with the same id in today's stored list and saves it. A task not already
     * in the list, or a missing or empty list, leaves storage unchanged. The replacement goes to
     * the end, so with today's list [A, B, C] and a new B the saved list is [A, C, B].
     */
    public void updateTodayTask(Task task){
        if(task != null){
            List<Task> todayTasks = this.getTodayTaskList();
            Map<String,Task> taskMap = TaskUtils.toTaskMap(todayTasks);
            if(taskMap != null && taskMap.size()>0){
                String taskId = task.getId();
                if(taskMap.containsKey(taskId)){
                    Task remove = taskMap.get(taskId);
                    todayTasks.remove(remove);
                    todayTasks.add(task);

                    this.saveTodayTaskList(todayTasks);
                }
            }
        }
    }

    /**
     * Persists a task's changed state into today's list and the shown task list.
     */
    public void saveTask(Task task){
        updateTodayTask(task);
        updateShowTaskList(task, "list");
    }

    /**
     * Updates only the shown-task map, not today's list; for any key other than "list",
     * updateShowTaskList changes nothing.
     */
    public void saveTask(Task task, String key){
        updateShowTaskList(task, key);
    }

    public void updateTask(Task task){
        saveTask(task);
    }

    /**
     * Changes and returns the given list: the entry with newTask's id is removed and newTask is
     * appended. A null or empty list comes back unchanged. A null newTask throws a
     * NullPointerException before any change, which is caught, and the list is returned as it was.
     */
    public List<Task> replaceTaskInList(List<Task> tasks,Task newTask){
        try {
            if(tasks != null && tasks.size()>0){
                Map<String, Task> taskMap = TaskUtils.toTaskMap(tasks);
                String taskId = newTask.getId();
                if(taskMap.containsKey(taskId)){
                    Task removed = taskMap.get(taskId);
                    tasks.remove(removed);
                    tasks.add(newTask);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return tasks;
    }

    public List<Task> getTodayTaskList(){
        List<Task> result = null;
        try {
            result = (List<Task>)PrefsStore.getObject("todayTaskKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }


    /**
     * Replaces the whole stored map; updateShowTaskList reads it, changes one entry and writes it
     * back here.
     */
    public void saveShowTaskMap(Map<String, Object> showTaskMap){
        try {
            PrefsStore.putObject("showTaskKey", showTaskMap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one entry of the stored shown-task map. No stored map, no such key, or a stored
     * value that is not a map (the ClassCastException is caught) gives null.
     */
    public Object getShowTaskValue(String key){
        try {
            Object object = PrefsStore.getObject("showTaskKey");
            if(object != null){
                Map<String, Object> map = (Map<String, Object>) object;
                return map.get(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles only the "list" entry: the task with the same id in that list is swapped for task,
     * and the whole map is written back. Any other key, an empty map or a key not in the map
     * leaves storage as is. The map is read twice, here and again inside getShowTaskValue.
     */
    public void updateShowTaskList(Task task,String key){
        try{
            Object object = PrefsStore.getObject("showTaskKey");
            if(object != null){
                Map<String, Object> map = (Map<String, Object>) object;
                if(map != null && map.size()>0 && map.containsKey(key)){
                    if("list".equals(key)){
                        Object value = getShowTaskValue(key);
                        List<Task> showTasks = (List<Task>)value;
                        List<Task> newTasks = replaceTaskInList(showTasks,task);
                        map.put(key,newTasks);
                        saveShowTaskMap(map);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Adds or overwrites the actuator for one location type in the stored map, creating the map on
     * the first save; other locations' actuators are kept.
     */
    public void saveActuator(String locationType,TaskActuator actuator){
        try{
            Map<String, TaskActuator> result = null;
            Object object = PrefsStore.getObject("actuatorKey");
            if(object != null){
                result = (Map<String, TaskActuator>)object;
            }else{
                result = new HashMap<>();

            }
            result.put(locationType,actuator);
            PrefsStore.putObject("actuatorKey", result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null when no map is stored, the map is empty or the location has no actuator.
     */
    public TaskActuator getActuator(String locationType){
        TaskActuator result = null;
        try{
            Object object = PrefsStore.getObject("actuatorKey");
            if(object != null){
                Map<String, TaskActuator> actuatorMap = (Map<String, TaskActuator>)object;
                if(actuatorMap != null && actuatorMap.size()>0){
                    result = actuatorMap.get(locationType);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }


    public void saveControl(AdTypeConfig adTypeConfig){
        try {
            PrefsStore.putObject("controlKey", adTypeConfig);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public AdTypeConfig getControl(){
        AdTypeConfig result = null;
        try {
            result = (AdTypeConfig)PrefsStore.getObject("controlKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Keeps, in input order, the tasks that TaskStatusChecker.isExecutable accepts for their
     * current state. A null or empty input returns null, not an empty list, which updateTodayTasks
     * checks before saving.
     */
    public List<Task> filterTaskList(List<Task> taskList){
        List<Task> result = null;
        if(taskList != null && taskList.size()>0){
            result = new ArrayList<>();
            for(Task task : taskList){
                TaskState state = task.getTaskState();
                boolean executable = TaskStatusChecker.getInstance().isExecutable(task, state);
                if(executable){
                    result.add(task);
                }
            }
        }
        return result;
    }

    /**
     * Creates a new TaskParser on each call and hands it to TaskDataManager.buildTaskJson together
     * with isList and tasks.
     */
    public String buildTaskString(boolean isList, Object tasks){
        TaskParser parser = new TaskParser();

        return TaskDataManager.getInstance().buildTaskJson(parser,isList, tasks);
    }



    /**
     * Searches the list returned by TaskPresenter.prepareTask for the "list" type, not the stored
     * total list. Any exception, including a result that is not a List, gives null.
     */
    public Task getTaskById(String taskId){
        Task result = null;
        try {
            List<Task> totalTasks = (List<Task>) TaskPresenter.getInstance().prepareTask(true, TaskConstants.TASK_LIST_TYPE, "list");
            result = findTaskById(totalTasks, taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds an id-keyed map from the list on each call and returns the matching task. Null comes
     * back when that map is null or empty or lacks the id.
     */
    public Task findTaskById(List<Task> totalTasks, String taskId){
        Task result = null;
        Map<String, Task> totalTasksCache = TaskUtils.toTaskMap(totalTasks);

        if(totalTasksCache != null && totalTasksCache.size()>0){
            if(totalTasksCache.containsKey(taskId)){
                result = totalTasksCache.get(taskId);
            }
        }

        return result;
    }



    public void saveTaskListHead(Map<String, String> head){
        try {
            PrefsStore.putObject("taskListHeadKey", head);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getTaskListHead(){
        Map<String, String> result = null;
        try {
            result = (Map<String, String>)PrefsStore.getObject("taskListHeadKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }




    /**
     * Looks up the actuator stored for the location type, tags its task with that location and
     * returns TaskPresenter.getTaskData for it. For "sdk_inter" the task's dialog is dismissed
     * first. Null is returned when no actuator is stored or a NullPointerException occurs, e.g. an
     * actuator without a task.
     */
    public String loadTaskData(String locationType){
        try {
            TaskActuator actuator = TaskDataStore.getInstance().getActuator(locationType);
            if(actuator != null){
                Task task = actuator.getTask();
                task.setShowLocationType(locationType);
                if("sdk_inter".equals(locationType)){
                    TaskDisplayManager.getInstance().dismissDialogForTask(task,true);
                }
                AppLog.logInfo(tag+" load task data，taskId:"+task.getId()+" locationType:"+locationType);
                return TaskPresenter.getInstance().getTaskData(false, task);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }





    /**
     * Appends the task to the stored completed list, creating the list if there is none, and adds
     * its reward to the totals kept per reward name. recordRewards writes its own map before this
     * method writes the list.
     */
    public void recordCompleteTask(Task task){
        try {
            List<Task> completeTasks = getCompleteTasks();
            if(completeTasks == null){
                completeTasks = new ArrayList<>();
            }
            completeTasks.add(task);
            recordRewards(task);
            PrefsStore.putObject("completeTaskKey", completeTasks);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums reward values per reward name: with a stored {"coin": 5} and a task whose value for
     * "coin" is 3, the map becomes {"coin": 8}. A task without ExperienceInfo leaves the map
     * unchanged. Any exception is caught and printed, and the stored map is not rewritten.
     */
    private void recordRewards(Task task) {
        try {
            Map<String,Integer> rewardsRecordMap = (Map<String, Integer>)PrefsStore.getObject("completeTaskRewardsMsg");
            if(rewardsRecordMap == null){
                rewardsRecordMap = new HashMap<>();
            }
            ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
            if(experienceInfo != null){
                String rewardsName = experienceInfo.getRewardsName();
                Integer rewardsValue = TaskUtils.getExperienceValue(task,experienceInfo);
                if(rewardsRecordMap.size()>0 && rewardsRecordMap.containsKey(rewardsName)){
                    Integer currentValue = rewardsRecordMap.get(rewardsName);
                    rewardsValue = rewardsValue + currentValue;
                    rewardsRecordMap.put(rewardsName,rewardsValue);
                }else{
                    rewardsRecordMap.put(rewardsName,rewardsValue);
                }
                PrefsStore.putObject("completeTaskRewardsMsg",rewardsRecordMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Map<String,Integer> getRewardsRecord(){
        Map<String, Integer> result = null;
        try {
            result = (Map<String, Integer>)PrefsStore.getObject("completeTaskRewardsMsg");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清空统计数据
     */
    public void clearRewardsRecord(){
        this.clearKey("completeTaskRewardsMsg");
    }

    public List<Task> getCompleteTasks(){
        List<Task> result = null;
        try {
            result = (List<Task>) PrefsStore.getObject("completeTaskKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清空任务统计数据
     */
    public void clearCompleteTasks(){
        this.clearKey("completeTaskKey");
    }

    /**
     * Clears a key by writing null to it; clearRewardsRecord and clearCompleteTasks both use this.
     */
    public void clearKey(String key){
        try {
            PrefsStore.putObject(key, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void saveTaskPersona(ExperienceType persona){
        try {
            PrefsStore.putObject("taskPersonaKey", persona);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public ExperienceType getPersona(){
        ExperienceType persona = null;
        try {
            persona = (ExperienceType) PrefsStore.getObject("taskPersonaKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return persona;
    }


    /**
     * Maps "sdk_native", "sdk_inter" and "sdk_banner" to the matching task type in the stored
     * control config. Any other location, a missing config or a negative configured value gives 0.
     * A null locationType throws a NullPointerException from the string switch, and nothing here
     * catches it.
     */
    public int getTaskTypeForLocation(String locationType) {
        int result = 0;
        AdTypeConfig control = TaskDataStore.getInstance().getControl();
        if (control != null) {
            int taskType = 0;
            switch (locationType) {
                case "sdk_native":
                    taskType = control.getNativeTaskType();
                    break;
                case "sdk_inter":
                    taskType = control.getInterstitialTaskType();
                    break;
                case "sdk_banner":
                    taskType = control.getBannerTaskType();
                    break;
            }
            if (taskType >= 0) {
                result = taskType;
            }
        }
        return result;
    }

    public void saveSpecifyRewardsTasks(List<Task> specifyRewardsTasks){
        try {
            PrefsStore.putObject("specifyRewardsTaskKey", specifyRewardsTasks);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public List<Task> getSpecifyRewardsTasks(){
        List<Task> result = null;
        try {
            Object object = PrefsStore.getObject("specifyRewardsTaskKey");
            if(object != null){
                result =(List<Task>)object;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null task is replaced by a new empty Task before the write, so the stored value is an
     * empty Task rather than null.
     */
    public void saveExecuteTask(Task task){
        try {
            if(task != null){
                TaskUtils.logTask("save execute task:"+task.getId());
            }else{
                task = new Task();
                TaskUtils.logTask("reset execute task");
            }
            PrefsStore.putObject("executeTask", task);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setExecuteTask(Task task){
        saveExecuteTask(task);
    }

    /**
     * Returns the stored object only if it is a Task; anything else gives null.
     */
    public Task getExecuteTask(){
        Task result = null;
        try {
            Object object = PrefsStore.getObject("executeTask");
            if(object != null && object instanceof Task){
                result = (Task)object;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }


}
