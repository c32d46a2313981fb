/*
 * Default parsing steps for TaskParser; each one passes its JSON object to the matching
 * TaskJsonParser singleton method. The parse methods are package-private, so only subclasses in
 * this package can override them.
 */
package com.cy.task.data;

import com.cy.task.bean.AdTypeConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.bean.TaskTactics;
import com.cy.task.manager.TaskJsonParser;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class TaskParserBase {

    Task parseTask(JSONObject item){
        return TaskJsonParser.getInstance().parseTaskInfo(item);
    }

    AdTypeConfig parseControl(JSONObject object){
        return TaskJsonParser.getInstance().parseAdConfig(object);
    }

    TaskContent parseContent(JSONObject item, Map<String,String> langMap, String locale){
        return TaskJsonParser.getInstance().parseTaskContent(item,langMap,locale);
    }

    List<ExperienceInfo> parseBranches(Map<String, Task> specifyTasks, JSONObject item, Map<String, String> langMap, String locale, String taskId){
        return TaskJsonParser.getInstance().parseTodoSteps(specifyTasks, item,langMap,locale,taskId);
    }

    TaskTactics parseTactics(JSONObject item){
        return TaskJsonParser.getInstance().parseUserStrategy(item);
    }

    public JSONObject toJson(Task task){
        return TaskJsonParser.getInstance().toJson(task);
    }

    /**
     * Hands the PluginCache singleton to syncTemplate and catches every exception, so a failed
     * template sync does not stop TaskParser.loadTasks from parsing tasks.
     */
    public void cacheTasks(JSONObject object){
        try{
            PluginCache cache = PluginCache.getInstance();
            TaskJsonParser.getInstance().syncTemplate(cache, object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
