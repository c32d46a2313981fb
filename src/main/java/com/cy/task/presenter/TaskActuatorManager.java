/*
 * A thin layer over TaskDataStore's actuators, which are keyed by location type. Saving logs the
 * location and the task id, then hands the actuator to the store, while lookups go straight to the
 * store. The manager keeps no state of its own, so the store is the only copy.
 */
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

    public void saveActuator(String locationType, TaskActuator actuator){
        // The logged id stays "" when the actuator or its task is null, and the save still goes
        // ahead.
        String taskId = "";
        if(actuator != null){
            Task task = actuator.getTask();
            if(task != null){
                taskId = task.getId();
            }
        }
        AppLog.logInfo(tag+" saveTaskActuator, locationType:"+locationType +" taskId:" +taskId);
        TaskDataStore.getInstance().saveActuator(locationType, actuator);
    }

    public TaskActuator getActuator(String locationType){
        return TaskDataStore.getInstance().getActuator(locationType);
    }

    public void bindTask(Task task, String locationType){
        TaskActuator actuator = getActuator(locationType);
        // Binding happens only if an actuator is already saved under locationType. It is then re-saved so
        // the store holds the new task.
        if(actuator != null){
            actuator.setTask(task);
            TaskActuatorManager.getInstance().saveActuator(locationType, actuator);
        }
    }
}
