/*
 * Merges downloaded task lists with local ones and picks the day's task list from them.
 * mergeTaskList first swaps old tasks for new tasks with the same id, then can settle each id
 * between the full list and that result by version and save time. loadTodayTasks picks one of
 * three filters, depending on whether a previous list exists and whether the date changed. Each
 * filter checks execution state, expiry, persona tactics and install state, applies the
 * presenter's default strategy, and works toward a target count. buildTaskJson serialises one task
 * or a list through a supplied parser.
 */
package com.cy.task.manager;

import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;
import com.cy.task.data.PluginCache;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskParser;
import com.cy.task.presenter.AlternateTaskPresenter;
import com.cy.task.presenter.DefaultTaskPresenter;
import com.cy.task.presenter.TaskStatusChecker;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDataManager
{
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance handed out
     * by getInstance.
     */
    private final static TaskDataManager instance = new TaskDataManager();

    private TaskDataManager(){
    }

    public static TaskDataManager getInstance(){
        return instance;
    }

    /**
     * A null result from updateTasksById is passed through, or replaced by totalTasks when
     * mergeTaskVersion is set, because mergeTaskVersions treats a null cache list as empty. A
     * NullPointerException in either step gives null.
     */
    public List<Task> mergeTaskList(List<Task> totalTasks,List<Task> oldTasks,
                                    List<Task> newTasks,boolean mergeTaskVersion){
        List<Task> taskList;

        try {
            taskList = updateTasksById(oldTasks,newTasks);

            if(mergeTaskVersion){
                taskList = mergeTaskVersions(totalTasks,taskList);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            taskList = null;
        }

        return taskList;
    }

    /**
     * Keeps the order and length of oldTasks and replaces each entry whose id appears in newTasks
     * with that new task; new ids absent from oldTasks are not added. With null or empty newTasks,
     * oldTasks comes back unchanged; with new tasks but no old ones, the result is null.
     */
    private List<Task> updateTasksById(List<Task> oldTasks,List<Task> newTasks){
        if(newTasks != null && newTasks.size() > 0){
            if(oldTasks != null && oldTasks.size() > 0){
                List<Task> taskList = new ArrayList<>();
                Map<String,Task> taskMap = TaskUtils.toTaskMap(newTasks);

                String taskId;
                for(Task oldTask : oldTasks){
                    taskId = oldTask.getId();
                    if(taskMap.keySet().contains(taskId)){
                        taskList.add(taskMap.get(taskId));
                    }else{
                        taskList.add(oldTask);
                    }
                }

                oldTasks = taskList;
            }else{
                oldTasks = null;
            }
        }

        return oldTasks;
    }

    /**
     * Builds the result only from the ids in totalTasks, so a task present only in cacheTasks is
     * dropped. With a null or empty cache list, totalTasks itself is returned, not a copy.
     */
    public List<Task> mergeTaskVersions(List<Task> totalTasks,List<Task> cacheTasks){
        List<Task> taskList;

        if(cacheTasks != null && cacheTasks.size() > 0){
            taskList = new ArrayList<>();

            Map<String,Task> totalTaskMap = TaskUtils.toTaskMap(totalTasks);
            Map<String,Task> cacheTaskMap = TaskUtils.toTaskMap(cacheTasks);

            Task task,cacheTask;
            for(String taskId : totalTaskMap.keySet()){
                if(cacheTaskMap.containsKey(taskId)){
                    task = totalTaskMap.get(taskId);
                    cacheTask = cacheTaskMap.get(taskId);

                    //权重为0的任务不加入
                    if(task.getWeight() > 0){
                        // Example: remote version 3 against cached 2 takes the remote task. Equal
                        // versions take the remote task only if its save time is later. Otherwise,
                        // including remote 1 against cached 2, the cached task is kept.
                        if(isNewerVersion(task,cacheTask)){
                            taskList.add(task);

                            AppLog.logInfo("TaskDataManager add new version task:" + taskId + " weight:" + task.getWeight()
                                    + " state:" + task.getTaskState());
                        }else if(task.getVersion() == cacheTask.getVersion() && isNewerSaveTime(task,cacheTask)){
                            taskList.add(task);

                            AppLog.logInfo("TaskDataManager add new task save time task:" + taskId + " weight:" + task.getWeight()
                                    + " state:" + task.getTaskState());
                        }else{
                            taskList.add(cacheTask);

                            AppLog.logInfo("TaskDataManager add cache task:" + taskId + " weight:" + cacheTask.getWeight()
                                    + " state:" + cacheTask.getTaskState());
                        }
                    }
                }else{
                    // An id absent from the cache is added without the weight check applied to ids
                    // shared with the cache.
                    task = totalTaskMap.get(taskId);
                    taskList.add(task);

                    AppLog.logInfo("TaskDataManager add new task:" + taskId + " weight:" + task.getWeight()
                            + " state:" + task.getTaskState());
                }
            }
        }else{
            taskList = totalTasks;
        }

        return taskList;
    }

    /**
     * 任务存在缓存,远端版本比本地新
     */
    private boolean isNewerVersion(Task task,Task cacheTask) {
        return task.getVersion() > cacheTask.getVersion();
    }

    /**
     * 任务存在缓存,远端保存时间比本地新
     */
    private boolean isNewerSaveTime(Task task,Task cacheTask) {
        return task.getTaskSaveTime() > cacheTask.getTaskSaveTime();
    }

    /**
     * Works on a copy of totalTasks. With no previous list, the day is filled from the full list.
     * After a date change, still-valid local tasks are topped up with remote ones. Otherwise the
     * local tasks are refiltered. Any exception gives null.
     */
    public List<Task> loadTodayTasks(List<Task> totalTasks,List<Task> oldTaskList,int taskCount){
        List<Task> todayTasks;

        try{
            List<Task> taskList = TaskUtils.copyTaskList(totalTasks);

            if(oldTaskList != null && oldTaskList.size() > 0){
                if(TaskUtils.isDateChanged()){
                    TaskUtils.logFilter("date change update todayTaskList");

                    // The date value is written before filtering, so it stays recorded even if
                    // filterUpdatedTasks then throws and the method returns null.
                    long todayInt = TaskUtils.getTimeValue(TaskConstants.DateConstants.DATE);

                    //每日首次打开记录过滤保存
                    PluginCache.getInstance().putLong("markNowDateKey",todayInt);

                    //判断是否将更新后的任务加入到今日任务列表
                    todayTasks = filterUpdatedTasks(taskList,oldTaskList,taskCount);
                }else{
                    todayTasks = filterLocalTasks(oldTaskList,taskCount);
                }
            }else{
                todayTasks = filterCachedTasks(taskList,taskCount);
            }
        }catch (Exception e){
            e.printStackTrace();
            todayTasks = null;
        }

        return todayTasks;
    }

    /**
     *  筛选出今日可以执行的任务:
     *  过滤权重为0、已安装应用、过期、按任务策略过滤及none任务
     */
    private List<Task> filterCachedTasks(List<Task> taskList, int totalCount) throws Exception{
        // Filling stops as soon as totalCount tasks are held; with totalCount 0 or less the result
        // is empty.
        List<Task> todayTasks = new ArrayList<>();

        DefaultTaskPresenter taskPresenter = DefaultTaskPresenter.getInstance();

        //任务策略获取
        ExperienceType experienceType = TaskPersonaManager.getInstance().getPersona();

        for(Task task : taskList){
            // The size checked here is that of the list the presenter returned last, so if its
            // default filter drops tasks, later candidates fill their places.
            if(todayTasks.size() >= totalCount){
                break;
            }

            //过滤权重为0的任务
            if(taskPresenter.hasNoWeight(task)){
                TaskUtils.logFilter("filterWeight,taskId:" + task.getId() + " weight:" + task.getWeight());
                continue;
            }

            //先使用安装应用过滤
            if(taskPresenter.isAppTaskInstalled(task)){
                TaskUtils.logFilter("filterInstallApp,taskId:" + task.getId());
                continue;
            }

            //再过滤过期任务
            if(taskPresenter.isExpired(task)){
                TaskUtils.logFilter("filterExpireTask,taskId:" + task.getId());
                continue;
            }

            //按《任务策略》过滤
            if(taskPresenter.checkTaskWithType(task,experienceType)){
                TaskUtils.logFilter("filterTactics,taskId:" + task.getId());
                continue;
            }

            //再过滤none任务
            if(TaskUtils.isNoneTask(task)){
                TaskUtils.logFilter("filterNone,taskId:" + task.getId());
                continue;
            }

            //选入今日任务池
            todayTasks.add(task);

            //且按默认策略过滤
            todayTasks = taskPresenter.filterTasks(todayTasks);
        }

        AppLog.logInfo("Task_PeiQiPig cache today task size:" + todayTasks.size());
        return todayTasks;
    }

    /**
     * Local tasks are not capped: when they already reach totalCount they are all returned, even
     * beyond it. Remote tasks pass presenter.filterTasks before the per-task checks in
     * filterRemainingTasks.
     */
    private List<Task> filterUpdatedTasks(List<Task> newTaskList,List<Task> oldTaskList, int totalCount){
        List<Task> todayTaskList = null;

        TaskStatusChecker taskStatusChecker = TaskStatusChecker.getInstance();

        AlternateTaskPresenter presenter = AlternateTaskPresenter.getInstance();

        //任务策略获取
        ExperienceType experienceType = TaskPersonaManager.getInstance().getPersona();

        List<Task> totalTaskList = new ArrayList<>();

        //遍历本地任务
        for(Task task : oldTaskList){
            if(!taskStatusChecker.isExecutable(task,task.getTaskState())){ // 过滤非进行中的任务
                TaskUtils.logFilter("!active,taskId:" + task.getId());
                continue;
            }

            //过滤过期任务
            if(presenter.isExpired(task)){
                TaskUtils.logFilter("filterExpireTask,taskId:" + task.getId());
                continue;
            }

            //按《任务策略》过滤
            if(presenter.checkTaskWithType(task,experienceType)){
                TaskUtils.logFilter("filterTactics,taskId:" + task.getId());
                continue;
            }

            // 过滤掉已安装应用
            if(presenter.isAppTaskInstalled(task)){
                TaskUtils.logFilter("filterInstallApp,taskId:" + task.getId());
                continue;
            }

            totalTaskList.add(task);
        }

        //如果未达到列表数量要求,再加入远端任务
        if(totalTaskList.size() < totalCount){
            todayTaskList = filterRemainingTasks(presenter.filterTasks(newTaskList),totalTaskList,
                    totalCount,presenter,taskStatusChecker,experienceType);
        }else{
            todayTaskList = totalTaskList;
        }

        return todayTaskList;
    }

    /**
     * Keeps every unexpired local task that passes tactics, with no cap and whatever its execution
     * state, then tops the list up from the data store if it is short of totalCount.
     */
    private List<Task> filterLocalTasks(List<Task> oldTaskList,int totalCount){
        List<Task> todayTaskList = new ArrayList<>();

        TaskStatusChecker taskStatusChecker = TaskStatusChecker.getInstance();

        AlternateTaskPresenter presenter = AlternateTaskPresenter.getInstance();

        //任务策略获取
        ExperienceType experienceType = TaskPersonaManager.getInstance().getPersona();

        //遍历本地任务
        for(Task oldTask : oldTaskList){
            //检测任务状态,结果不参与过滤
            taskStatusChecker.isExecutable(oldTask,oldTask.getTaskState());

            //过滤过期任务及按《任务策略》过滤
            if(!presenter.isExpired(oldTask) && !presenter.checkTaskWithType(oldTask,experienceType)){
                todayTaskList.add(oldTask);
            }
        }

        //如果未达到列表数量要求,再加入远端任务
        if(todayTaskList.size() < totalCount){
            // The refresh runs before getTotalTaskList, so the total list is read after the store
            // has received the kept local tasks.
            TaskDataStore.getInstance().refreshTaskList(todayTaskList,false);
            List<Task> totalTaskList = TaskDataStore.getInstance().getTotalTaskList();
            todayTaskList = filterRemainingTasks(totalTaskList,todayTaskList,
                    totalCount,presenter,taskStatusChecker,experienceType);
        }

        return todayTaskList;
    }

    /**
     * Appends to todayTaskList in place, replaces it with the presenter's output after each
     * addition and returns the final list. The id map is built once from the starting list, so
     * only those ids count as duplicates; tasks added during the loop are not in it.
     */
    private List<Task> filterRemainingTasks(List<Task> totalTaskList,List<Task> todayTaskList,
                                            int totalCount,AlternateTaskPresenter presenter,
                                            TaskStatusChecker taskStatusChecker,ExperienceType experienceType){
        Map<String,Task> taskMap = TaskUtils.toTaskMap(todayTaskList);

        //遍历远端任务,不通过则过滤,达到列表数量时直接退出循环
        for(Task task : totalTaskList){
            // Example: with totalCount 5 and 3 tasks already held, at most two remote tasks are
            // added, fewer if the default filter drops any.
            if(todayTaskList.size() >= totalCount){
                break;
            }

            if(!taskMap.containsKey(task.getId())){ // 去除重复任务
                if(!taskStatusChecker.isExecutable(task,task.getTaskState())){ // 过滤非进行中的任务
                    TaskUtils.logFilter("!active,taskId:" + task.getId());
                    continue;
                }

                //再过滤过期任务
                if(presenter.isExpired(task)){
                    TaskUtils.logFilter("filterExpireTask,taskId:" + task.getId());
                    continue;
                }

                //按《任务策略》过滤
                if(presenter.checkTaskWithType(task,experienceType)){
                    TaskUtils.logFilter("filterTactics,taskId:" + task.getId());
                    continue;
                }

                if(presenter.isAppTaskInstalled(task)){
                    TaskUtils.logFilter("filterInstallApp,taskId:" + task.getId());
                    continue;
                }

                //选入今日任务池
                todayTaskList.add(task);

                //且按默认策略过滤
                todayTaskList = presenter.filterTasks(todayTaskList);
            }
        }

        return todayTaskList;
    }

    /**
     * The object is cast to a Task or to a list of Task according to isList, so a mismatched type
     * throws ClassCastException.
     */
    public String buildTaskJson(TaskParser taskParser,boolean isList,Object task) {
        return isList ? listToJson(taskParser,task) : taskToJson(taskParser,task);
    }

    private String taskToJson(TaskParser taskParser,Object task) {
        JSONObject jsonObject = taskParser.toJson((Task)task);
        // A parser that returns null gives a null string.
        return jsonObject != null ? jsonObject.toString() : null;
    }

    private String listToJson(TaskParser taskParser,Object object) {
        // Serialised from a copy. Non-priority tasks keep their input order, then priority tasks
        // follow in theirs: for tasks A, P, B with P priority, the array is A, B, P. The array is
        // wrapped in an object under the key "list"; a null or empty copy, or a JSONException,
        // gives null.
        List<Task> tasks = TaskUtils.copyTaskList((List<Task>)object);

        if(tasks != null && tasks.size() > 0){
            JSONArray jsonArray = new JSONArray();
            List<Task> priorityTaskList = new ArrayList<>();

            for (Task task : tasks) {
                //优先任务先暂存
                if(TaskUtils.isPriorityTask(task)){
                    priorityTaskList.add(task);
                }else{
                    jsonArray.put(taskParser.toJson(task));
                }
            }

            //优先任务放到列表末尾
            if(priorityTaskList.size() > 0){
                for(Task priorityTask : priorityTaskList){
                    jsonArray.put(taskParser.toJson(priorityTask));
                }
            }

            try {
                return new JSONObject().put("list",jsonArray).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
