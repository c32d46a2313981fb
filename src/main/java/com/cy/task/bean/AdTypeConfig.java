/*
 * Serializable holder of the task settings: one task-type number each for interstitial, banner and
 * native, task count limits, a delay and per-key follow limits. It only stores what the setters
 * are given and applies none of these values itself; every unset int stays 0.
 */
package com.cy.task.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The task settings of the config's cfg (app task types, adtype_ctrl limits).
 */
public class AdTypeConfig implements Serializable {

    private int interstitialTaskType;
    private int bannerTaskType;
    private int nativeTaskType;
    /**
     * taskMaxCount has a setter but no getter, so it can be set and serialised but not read
     * through this class.
     */
    private int taskMaxCount;
    private int taskMaxDaily;
    private int taskDelayTime;
    /**
     * Stored as given, without a copy: a null map stays null, and the getter returns the same map,
     * so changes made through it show here.
     */
    private Map<String, Integer> taskFollowMaxMap;

    public int getInterstitialTaskType() {
        return interstitialTaskType;
    }

    public void setInterstitialTaskType(int interstitialTaskType) {
        this.interstitialTaskType = interstitialTaskType;
    }

    public int getBannerTaskType() {
        return bannerTaskType;
    }

    public void setBannerTaskType(int bannerTaskType) {
        this.bannerTaskType = bannerTaskType;
    }

    public int getNativeTaskType() {
        return nativeTaskType;
    }

    public void setNativeTaskType(int nativeTaskType) {
        this.nativeTaskType = nativeTaskType;
    }

    public void setTaskMaxCount(int taskMaxCount) {
        this.taskMaxCount = taskMaxCount;
    }

    public int getTaskMaxDaily() {
        return taskMaxDaily;
    }

    public void setTaskMaxDaily(int taskMaxDaily) {
        this.taskMaxDaily = taskMaxDaily;
    }

    public int getTaskDelayTime() {
        return taskDelayTime;
    }

    public void setTaskDelayTime(int taskDelayTime) {
        this.taskDelayTime = taskDelayTime;
    }

    public Map<String, Integer> getTaskFollowMaxMap() {
        return taskFollowMaxMap;
    }

    public void setTaskFollowMaxMap(Map<String, Integer> taskFollowMaxMap) {
        this.taskFollowMaxMap = taskFollowMaxMap;
    }
}
