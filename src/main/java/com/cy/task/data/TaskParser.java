/*
 * Builds the remote task list from the last cached app data JSON in PrefsStore. It first saves
 * that JSON's ad-type control config and syncs templates through the base class. It then parses
 * the "task" array, whose groups each carry an "ad_pubid" and a "tasks" array. Each task item
 * becomes a Task with content, tactics and branches, localized through the item's "lang_str" map
 * and the current locale. The overrides only delegate to TaskParserBase, which calls
 * TaskJsonParser.
 */
package com.cy.task.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cy.plugin.PrefsStore;
import com.cy.task.bean.AdTypeConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.bean.TaskTactics;
import com.cy.task.manager.LangParser;
import com.cy.task.util.TaskUtils;

public class TaskParser extends TaskParserBase{

    public TaskParser(){}

    /**
     * Null when no data is stored or the stored string is not valid JSON. The control config and
     * templates are saved before tasks are parsed, and the saved specify-rewards tasks, keyed by
     * id, are passed on to branch parsing.
     */
    public List<Task> loadTasks(){
        List<Task> taskList = null;
        try {
            String data = PrefsStore.getString("last_app_data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                AdTypeConfig config = parseControl(object);
                TaskDataStore.getInstance().saveControl(config);

                this.cacheTasks(object);

                List<Task> specifyRewardsTasks = TaskDataStore.getInstance().getSpecifyRewardsTasks();
                Map<String, Task> specifyTasks = TaskUtils.toTaskMap(specifyRewardsTasks);
                taskList = parseTaskList(specifyTasks, object);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return taskList;
    }


    /**
     * Null when the "task" array is missing or empty, and also when any exception occurs mid-loop,
     * which discards tasks already parsed. Tasks with a weight of 0 or less are dropped, so a
     * non-empty "task" array with no kept tasks gives an empty list.
     */
    private List<Task> parseTaskList(Map<String, Task> specifyTasks, JSONObject object) {
        List<Task> taskList = null;
        try {
            JSONArray list = object.optJSONArray("task");
            if (list != null && list.length() > 0) {
                int size = list.length();
                String locale = TaskUtils.getLocale();
                taskList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = list.optJSONObject(i);
                    if (obj != null) {
                        JSONArray array = obj.optJSONArray("tasks");
                        // Read once per group and set on every kept task in that group.
                        String adPubId = obj.optString("ad_pubid");
                        if (array != null && array.length() > 0) {
                            int length = array.length();
                            for (int j = 0; j < length; j++) {
                                JSONObject item = array.optJSONObject(j);
                                String langStr = item.optString("lang_str");
                                Map<String, String> langMap = LangParser.getInstance().parseLang(langStr);
                                Task task = this.parseTask(item);
                                int weight = task.getWeight();
                                if (weight > 0) {
                                    task.setAdPubId(adPubId);
                                    TaskContent content = this.parseContent(item, langMap, locale);
                                    TaskTactics tactics = this.parseTactics(item);
                                    List<ExperienceInfo> branches = this.parseBranches(specifyTasks, item, langMap, locale, task.getId());
                                    // For "share" tasks this overwrites each branch's experience
                                    // time before the branches are attached to the content.
                                    this.setShareExperienceTime(content, branches);
                                    content.setTaskBranch(branches);
                                    task.setTaskContentBean(content);
                                    task.setTaskTacticsBean(tactics);
                                    taskList.add(task);
                                    TaskUtils.logTask("remoteTask,taskId:" + task.getId()+" weight:"+weight + " taskType:"+content.getTaskType());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            taskList = null;
        }
        return taskList;
    }

    /**
     * Only content of type "share" is affected: every branch's experience time is set to 10,
     * replacing the parsed value. Other types and null or empty branch lists are left untouched.
     */
    private void setShareExperienceTime(TaskContent taskContent,List<ExperienceInfo> experienceInfoList){
        if (taskContent != null && "share".equals(taskContent.getTaskType())){
            if(experienceInfoList != null && experienceInfoList.size()>0){
                for (ExperienceInfo experienceInfo : experienceInfoList) {
                    experienceInfo.setExperienceTime(10L);
                }
            }
        }
    }

    @Override
    protected Task parseTask(JSONObject item){
        return super.parseTask(item);
    }

    @Override
    protected AdTypeConfig parseControl(JSONObject object){
        return super.parseControl(object);
    }

    @Override
    protected TaskContent parseContent(JSONObject item, Map<String,String> langMap, String locale){
        return super.parseContent(item, langMap, locale);
    }

    @Override
    protected List<ExperienceInfo> parseBranches(Map<String, Task> specifyTasks, JSONObject item, Map<String, String> langMap, String locale, String taskId){
        return super.parseBranches(specifyTasks, item, langMap, locale, taskId);
    }

    @Override
    protected TaskTactics parseTactics(JSONObject item){
        return super.parseTactics(item);
    }

    @Override
    public JSONObject toJson(Task task){
        return super.toJson(task);
    }

    @Override
    public void cacheTasks(JSONObject object){
        super.cacheTasks(object);
    }

}
