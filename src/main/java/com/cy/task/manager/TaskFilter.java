/*
 * Filters a task list so that follow tasks aimed at the same social network stay within a
 * per-network cap, and offers single-task checks for app install state, persona tactics and
 * expiry. filterFollowLimit reads the caps from the data store's control config and shortens each
 * follow task's target feature to a network name. checkFollowLimit does the counting in a map that
 * lasts for one call only.
 */
package com.cy.task.manager;

import com.cy.task.bean.AdTypeConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.BranchIndex;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskFilter
{
    private final static TaskFilter instance = new TaskFilter();

    private TaskFilter(){
    }

    public static TaskFilter getInstance(){
        return instance;
    }

    /**
     * Top tasks and non-follow tasks always pass, in their input order. The fallback cap is 3, or
     * the "default" entry of the follow-max map when the config supplies one.
     */
    public List<Task> filterFollowLimit(List<Task> totalTasks) throws Exception{
        List<Task> taskList = new ArrayList<>();
        HashMap<String,Integer> followCountMap = new HashMap<>();

        Map<String,Integer> followMaxMap = new HashMap<>();

        //读取关注最大数控制参数,未获取到时默认为3
        TaskDataStore taskDataStore = TaskDataStore.getInstance();
        AdTypeConfig config = taskDataStore.getControl();
        int maxCount = 3;
        if(config != null){

            followMaxMap = config.getTaskFollowMaxMap();

            if(followMaxMap != null && followMaxMap.size() > 0
                    && followMaxMap.containsKey("default")){
                maxCount = followMaxMap.get("default");
            }
        }

        //临时过滤解析后的target_feature
        String targetFeature;
        String[] types = new String[]{"facebook", "youtube", "googleplus"};

        //过滤达到同一关注达到最大数的任务
        TaskContent taskContent;
        for(Task task : totalTasks){
            //顶置任务先加入
            if(task.isTopTask()){
                taskList.add(task);

                continue;
            }

            taskContent = task.getTaskContent();

            if(!"follow".equals(taskContent.getTaskType())){
                taskList.add(task);

                continue;
            }

            targetFeature = taskContent.getTargetFeature();

            // The first name matched in this order wins; a feature containing none of them keeps
            // its full text and is counted under it.
            for(String type : types){
                if(targetFeature.contains(type)){
                    targetFeature = type;
                    break;
                }
            }

            if(!checkFollowLimit(taskContent,followCountMap,followMaxMap,targetFeature,maxCount)){
                taskList.add(task);
            }else{
                TaskUtils.logFilter("filterFollowMax:" + task.getId());
            }
        }

        return taskList;
    }

    /**
     * Returns true when the feature has reached its cap. The cap is the feature's own positive
     * entry, else a positive default, else 3. Accepting a task raises the count and writes the
     * shortened feature back into the task content; a rejected task keeps its original feature.
     * Example: default 2 and no youtube entry, so the first two youtube follows pass and the third
     * is rejected.
     */
    private boolean checkFollowLimit(TaskContent taskContent,Map<String,Integer> followCountMap,
                                        Map<String,Integer> followMaxMap,String targetFeature,int defaultMaxCount){
        boolean followMax;

        int followCount;
        if(followCountMap != null && followCountMap.size() > 0
                && followCountMap.containsKey(targetFeature)){
            followCount = followCountMap.get(targetFeature);
        }else{
            followCount = 0;
        }

        int newFollowMaxCount;
        if(followMaxMap != null && followMaxMap.size() > 0
                && followMaxMap.containsKey(targetFeature)){
            newFollowMaxCount = followMaxMap.get(targetFeature);
        }else{
            newFollowMaxCount = 0;
        }

        if(newFollowMaxCount > 0){
            if(followCount >= newFollowMaxCount){
                followMax = true;
            }else{
                taskContent.setTargetFeature(targetFeature);

                followCountMap.put(targetFeature,followCount + 1);
                followMax = false;
            }
        }else if(defaultMaxCount > 0){
            if(followCount >= defaultMaxCount){
                followMax = true;
            }else{
                taskContent.setTargetFeature(targetFeature);

                followCountMap.put(targetFeature,followCount + 1);
                followMax = false;
            }
        }else if(followCount < 3){
            taskContent.setTargetFeature(targetFeature);

            followCountMap.put(targetFeature,followCount + 1);
            followMax = false;
        }else{
            followMax = true;
        }

        return followMax;
    }

    /**
     * True only for an "app" task that TaskUtils.isInstalledApp reports as not installed, whose
     * experience info has branch INDEX_ONE, and whose target id TaskUtils reports available.
     */
    public boolean isAppTaskInstalled(Task task){
        if(!"app".equals(task.getTaskContent().getTaskType())) {

            return false;
        }

        if(TaskUtils.isInstalledApp(task)){

            return false;
        }

        if(!hasIndexOneBranch(task)){
            return false;
        }

        return isTargetAvailable(task);
    }

    private boolean hasIndexOneBranch(Task task){
        ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
        if(experienceInfo != null){
            BranchIndex branchIndex = experienceInfo.getBranchIndex();
            if(BranchIndex.INDEX_ONE.equals(branchIndex)){

                return true;
            }
        }

        return false;
    }

    private boolean isTargetAvailable(Task task){
        return TaskUtils.isTargetAvailable(task.getTaskContent().getTargetId());
    }

    public boolean checkTactics(Task task,ExperienceType experienceType){
        return TaskPersonaManager.getInstance().filterTactics(task,experienceType);
    }

    public boolean isExpired(Task task){
        // The task counts as expired once the current MINUTES time value reaches the parsed
        // expiry, equality included.
        long expireTime = TaskUtils.parseExpireTime(task.getExpireTime());

        //过期时间为0视为不过期
        return expireTime != 0 && TaskUtils.getTimeValue(TaskConstants.DateConstants.MINUTES) >= expireTime;
    }
}
