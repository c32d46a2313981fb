package com.cy.task.presenter;

import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskDataStore;
import com.cy.util.AppLog;

/**
 * 动作
 */
public class TaskActuatorManager {

    private TaskActuatorManager(){

    }
    private static final TaskActuatorManager instance = new TaskActuatorManager();

    public static TaskActuatorManager getInstance(){
        return instance;
    }

    private final String tag = "TaskActuatorImpl";

    public void saveActuator(String type, TaskActuator actuator){
        // A null actuator or task logs an empty id, and the actuator is stored regardless.
        String taskId = "";
        if(actuator != null){
            Task task = actuator.getTask();
            if(task != null){
                taskId = task.getId();
            }
        }
        AppLog.logInfo(tag+" saveTaskActuator, locationType:"+type +" taskId:" +taskId);
        TaskDataStore.getInstance().saveActuator(type, actuator);
    }

    public TaskActuator getActuator(String type){
        return TaskDataStore.getInstance().getActuator(type);
    }

    public void bindTask(Task task, String type){
        TaskActuator actuator = getActuator(type);
        // Binding happens only if an actuator is already saved under type. It is then re-saved so
        // the store holds the new task.
        if(actuator != null){
            actuator.setTask(task);
            TaskActuatorManager.getInstance().saveActuator(type, actuator);
        }
    }
}
