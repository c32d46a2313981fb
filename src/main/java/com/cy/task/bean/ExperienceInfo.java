/*
 * Plain Serializable bean for one step of a task: display texts and images, the reward it grants,
 * how it is verified, and its timing. It computes nothing: each getter returns its field as set,
 * and unset fields keep the Java defaults of null, 0, 0.0 and false.
 */
package com.cy.task.bean;

import com.cy.task.util.BranchIndex;
import java.io.Serializable;

/**
 * One step (branch) of a task's todo: its texts, reward and experience time.
 */
public class ExperienceInfo implements Serializable {

    /**
     * It is serialised with the object, so a non-null BranchIndex must itself be Serializable or
     * writing throws NotSerializableException.
     */
    private BranchIndex branchIndex;
    private String rule;
    /**
     * The text and image fields are stored as given; null is allowed and nothing is trimmed or
     * checked.
     */
    private String actionName;
    private String detailCopy;
    private String detailDescribe;
    private String detailDescribeTitle;
    private String detailDescribeImg;
    private String detail_Guide_img;
    private String rewardsName;
    private String rewardsIcon;
    /**
     * rewardsCount is a whole count and rewardsRate a double; neither is checked here against the
     * other or for negative values.
     */
    private int rewardsCount;
    private double rewardsRate;
    /**
     * verification, detailTemplet and appStoreWebUrl have setters only, so they can be set and
     * serialised but not read back through this class.
     */
    private String verification;
    private String detailTemplet;
    private String appStoreWebUrl;
    /**
     * experienceTime and startTime are longs with no unit enforced here, and both stay 0 until
     * set.
     */
    private long experienceTime;
    private long startTime;
    /**
     * showDetail and showRule default to false, so a step shows neither until they are set.
     */
    private boolean showDetail;
    private boolean showRule;
    private boolean verificationByApp;
    /**
     * verificationByWeb has a setter but, unlike verificationByApp, no getter.
     */
    private boolean verificationByWeb;

    public BranchIndex getBranchIndex() {
        return branchIndex;
    }

    public void setBranchIndex(BranchIndex branchIndex) {
        this.branchIndex = branchIndex;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getDetailCopy() {
        return detailCopy;
    }

    public void setDetailCopy(String detailCopy) {
        this.detailCopy = detailCopy;
    }

    public String getDetailDescribe() {
        return detailDescribe;
    }

    public void setDetailDescribe(String detailDescribe) {
        this.detailDescribe = detailDescribe;
    }

    public String getDetailDescribeTitle() {
        return detailDescribeTitle;
    }

    public void setDetailDescribeTitle(String detailDescribeTitle) {
        this.detailDescribeTitle = detailDescribeTitle;
    }

    public String getDetailDescribeImg() {
        return detailDescribeImg;
    }

    public void setDetailDescribeImg(String detailDescribeImg) {
        this.detailDescribeImg = detailDescribeImg;
    }

    public String getDetail_Guide_img() {
        return detail_Guide_img;
    }

    public void setDetail_Guide_img(String detail_Guide_img) {
        this.detail_Guide_img = detail_Guide_img;
    }

    public String getRewardsName() {
        return rewardsName;
    }

    public void setRewardsName(String rewardsName) {
        this.rewardsName = rewardsName;
    }

    public String getRewardsIcon() {
        return rewardsIcon;
    }

    public void setRewardsIcon(String rewardsIcon) {
        this.rewardsIcon = rewardsIcon;
    }

    public int getRewardsCount() {
        return rewardsCount;
    }

    public void setRewardsCount(int rewardsCount) {
        this.rewardsCount = rewardsCount;
    }

    public double getRewardsRate() {
        return rewardsRate;
    }

    public void setRewardsRate(double rewardsRate) {
        this.rewardsRate = rewardsRate;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    public void setDetailTemplet(String detailTemplet) {
        this.detailTemplet = detailTemplet;
    }

    public void setAppStoreWebUrl(String appStoreWebUrl) {
        this.appStoreWebUrl = appStoreWebUrl;
    }

    public long getExperienceTime() {
        return experienceTime;
    }

    public void setExperienceTime(long experienceTime) {
        this.experienceTime = experienceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public boolean isShowRule() {
        return showRule;
    }

    public void setShowRule(boolean showRule) {
        this.showRule = showRule;
    }

    public boolean isVerificationByApp() {
        return verificationByApp;
    }

    public void setVerificationByApp(boolean verificationByApp) {
        this.verificationByApp = verificationByApp;
    }

    public void setVerificationByWeb(boolean verificationByWeb) {
        this.verificationByWeb = verificationByWeb;
    }
}
