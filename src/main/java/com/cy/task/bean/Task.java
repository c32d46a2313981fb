/*
 * Serializable holder for one task's server fields plus its local run state, with getters and
 * setters only. Display and launch data sit in a nested TaskContent, and targeting rules sit in a
 * TaskTactics. TaskUtils reads a task mostly through that content and gives null or false when the
 * content is missing. List and object fields are stored as references, so the caller and this task
 * share them.
 */
package com.cy.task.bean;

import com.cy.task.util.TaskState;
import java.io.Serializable;
import java.util.List;

/**
 * One offer task: a server task item (task[].tasks[]) with its run state.
 */
public class Task implements Serializable {

    /**
     * TaskUtils.toTaskMap keys tasks by this id. When a later task repeats an id, it replaces the
     * earlier one's value but keeps the earlier position.
     */
    private String id;
    private String name;
    private int version;
    private long taskSaveTime;
    /**
     * TaskUtils.computeWeight hands this value back unchanged.
     */
    private int weight;
    private String adPubId;
    private String marketingTime;
    /**
     * Raw text. TaskUtils.parseExpireTime turns it into a yyyyMMddHHmm number, and gives 0 unless
     * the text holds 8 or 12 digits.
     */
    private String expireTime;
    private String referrer;
    /**
     * TaskUtils.isNoneTask looks here for the exact element "none". TaskUtils.parseLocationTypes
     * builds lists like this from comma text, trimming each piece and dropping blank ones.
     */
    private List<String> locationTypeList;
    private int reliveTimes;
    private int reliveInterval;
    private int alreadyRelivedCount;
    /**
     * TaskUtils.isTaskComplete counts only COMPLETED and CLOSE as done. Nothing in this class
     * limits which state may follow which.
     */
    private TaskState taskState = TaskState.INACTIVITY;
    private long startTaskTime;
    private long closeTaskTime;
    private String enterType;
    private String showLocationType;
    private String interstitialPage;
    private String openBrowserPkg;
    /**
     * When this is null, every TaskUtils lookup that reads the task's type, branches or target
     * returns null or false.
     */
    private TaskContent taskContent;
    private TaskTactics taskTactics;
    /**
     * TaskUtils.filterTasks moves tasks with this flag ahead of the rest in a stable sort.
     */
    private boolean topTask;
    /**
     * TaskUtils.isPriorityTask returns this flag as it is.
     */
    private boolean perfectTask;
    private boolean holidaySale;
    private boolean buttonStart;
    private boolean setReferrer;
    private boolean bannerPopWindow;
    private boolean statisticRunning;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTaskSaveTime() {
        return taskSaveTime;
    }

    public void setTaskSaveTime(long taskSaveTime) {
        this.taskSaveTime = taskSaveTime;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAdPubId() {
        return adPubId;
    }

    public void setAdPubId(String adPubId) {
        this.adPubId = adPubId;
    }

    public String getMarketingTime() {
        return marketingTime;
    }

    public void setMarketingTime(String marketingTime) {
        this.marketingTime = marketingTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public List<String> getLocationTypeList() {
        return locationTypeList;
    }

    public void setLocationTypeList(List<String> locationTypeList) {
        this.locationTypeList = locationTypeList;
    }

    public int getReliveTimes() {
        return reliveTimes;
    }

    public void setReliveTimes(int reliveTimes) {
        this.reliveTimes = reliveTimes;
    }

    public int getReliveInterval() {
        return reliveInterval;
    }

    public void setReliveInterval(int reliveInterval) {
        this.reliveInterval = reliveInterval;
    }

    public int getAlreadyRelivedCount() {
        return alreadyRelivedCount;
    }

    public void setAlreadyRelivedCount(int alreadyRelivedCount) {
        this.alreadyRelivedCount = alreadyRelivedCount;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public long getStartTaskTime() {
        return startTaskTime;
    }

    public void setStartTaskTime(long startTaskTime) {
        this.startTaskTime = startTaskTime;
    }

    public long getCloseTaskTime() {
        return closeTaskTime;
    }

    public void setCloseTaskTime(long closeTaskTime) {
        this.closeTaskTime = closeTaskTime;
    }

    public String getEnterType() {
        return enterType;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    public String getShowLocationType() {
        return showLocationType;
    }

    public void setShowLocationType(String showLocationType) {
        this.showLocationType = showLocationType;
    }

    public String getInterstitialPage() {
        return interstitialPage;
    }

    public void setInterstitialPage(String interstitialPage) {
        this.interstitialPage = interstitialPage;
    }

    public String getOpenBrowserPkg() {
        return openBrowserPkg;
    }

    public void setOpenBrowserPkg(String openBrowserPkg) {
        this.openBrowserPkg = openBrowserPkg;
    }

    public TaskContent getTaskContent() {
        return taskContent;
    }

    /**
     * The setter name ends in Bean and does not mirror getTaskContent, so callers have to use this
     * exact name.
     */
    public void setTaskContentBean(TaskContent taskContent) {
        this.taskContent = taskContent;
    }

    public TaskTactics getTaskTactics() {
        return taskTactics;
    }

    /**
     * As with the content setter, this name does not pair with getTaskTactics.
     */
    public void setTaskTacticsBean(TaskTactics taskTactics) {
        this.taskTactics = taskTactics;
    }

    public boolean isTopTask() {
        return topTask;
    }

    public void setTopTask(boolean topTask) {
        this.topTask = topTask;
    }

    public boolean isPerfectTask() {
        return perfectTask;
    }

    public void setPerfectTask(boolean perfectTask) {
        this.perfectTask = perfectTask;
    }

    public boolean isHolidaySale() {
        return holidaySale;
    }

    public void setHolidaySale(boolean holidaySale) {
        this.holidaySale = holidaySale;
    }

    public boolean isButtonStart() {
        return buttonStart;
    }

    public void setButtonStart(boolean buttonStart) {
        this.buttonStart = buttonStart;
    }

    public boolean isSetReferrer() {
        return setReferrer;
    }

    /**
     * The flag's own name starts with "set", which is why the setter reads setSetReferrer.
     */
    public void setSetReferrer(boolean setReferrer) {
        this.setReferrer = setReferrer;
    }

    public boolean isBannerPopWindow() {
        return bannerPopWindow;
    }

    public void setBannerPopWindow(boolean bannerPopWindow) {
        this.bannerPopWindow = bannerPopWindow;
    }

    public boolean isStatisticRunning() {
        return statisticRunning;
    }

    public void setStatisticRunning(boolean statisticRunning) {
        this.statisticRunning = statisticRunning;
    }
}
