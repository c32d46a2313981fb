/*
 * Serializable holder for one task's display and launch data, with no logic beyond its accessors.
 * Text and image fields are stored exactly as given. TaskUtils reads taskType, the target fields
 * and the branch list to classify the task and find its current step. The branch list and
 * currentTaskBranchIndex work as a pair: the index names the active branch, and lookups fall back
 * to the first branch when no branch carries that index.
 */
package com.cy.task.bean;

import com.cy.task.util.BranchIndex;
import java.io.Serializable;
import java.util.List;

/**
 * A task's parsed task_content: what to open and how to show it.
 */
public class TaskContent implements Serializable {

    /**
     * TaskUtils compares this with "app" and "share". matchesContent accepts any value here when
     * the requested type is empty or "allTask".
     */
    private String taskType;
    private String title;
    private String promote;
    private String promoteVideo;
    /**
     * Its accessors are named getsDesc and setsDesc, keeping the field's lowercase s.
     */
    private String sDesc;
    /**
     * Image fields hold addresses as sent. TaskUtils.resolveImageUrl turns a relative address into
     * an image-server address, or into a cached local file address.
     */
    private String icon;
    private String iconTips;
    private String promoteImg;
    private String targetIcon;
    private String sdkIntersPortraitImg;
    private String sdkIntersLandscapeImg;
    private String sdkIntersPhotosTextImg;
    private String sdkNativePromoteImg;
    private String sdkInterStyle;
    private String sdkNativeStyle;
    private String targetFeature;
    /**
     * TaskUtils.getTargetPackage uses this field when it passes isValidPackage. Otherwise it falls
     * back to targetId, which it returns without any check.
     */
    private String targetPkgName;
    /**
     * Fallback target read by getTargetPackage when targetPkgName is empty or badly shaped.
     */
    private String targetId;
    private String uri;
    private String webUrl;
    private String browser;
    private String appStore;
    private String appStoreUri;
    private String appStoreName;
    private boolean runByWebView;
    /**
     * List order matters. getExperienceInfo falls back to element 0, getLastBranch takes the final
     * element, and getBranchByIndex returns the first element whose index matches.
     */
    private List<ExperienceInfo> taskBranch;
    /**
     * Starts at INDEX_ONE. Example: if this is INDEX_TWO but no branch is tagged INDEX_TWO,
     * TaskUtils.getExperienceInfo returns the first branch.
     */
    private BranchIndex currentTaskBranchIndex = BranchIndex.INDEX_ONE;

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPromote() {
        return promote;
    }

    public void setPromote(String promote) {
        this.promote = promote;
    }

    public String getPromoteVideo() {
        return promoteVideo;
    }

    public void setPromoteVideo(String promoteVideo) {
        this.promoteVideo = promoteVideo;
    }

    public String getsDesc() {
        return sDesc;
    }

    public void setsDesc(String sDesc) {
        this.sDesc = sDesc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconTips() {
        return iconTips;
    }

    public void setIconTips(String iconTips) {
        this.iconTips = iconTips;
    }

    public String getPromoteImg() {
        return promoteImg;
    }

    public void setPromoteImg(String promoteImg) {
        this.promoteImg = promoteImg;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public String getSdkIntersPortraitImg() {
        return sdkIntersPortraitImg;
    }

    public void setSdkIntersPortraitImg(String sdkIntersPortraitImg) {
        this.sdkIntersPortraitImg = sdkIntersPortraitImg;
    }

    public String getSdkIntersLandscapeImg() {
        return sdkIntersLandscapeImg;
    }

    public void setSdkIntersLandscapeImg(String sdkIntersLandscapeImg) {
        this.sdkIntersLandscapeImg = sdkIntersLandscapeImg;
    }

    public String getSdkIntersPhotosTextImg() {
        return sdkIntersPhotosTextImg;
    }

    public void setSdkIntersPhotosTextImg(String sdkIntersPhotosTextImg) {
        this.sdkIntersPhotosTextImg = sdkIntersPhotosTextImg;
    }

    public String getSdkNativePromoteImg() {
        return sdkNativePromoteImg;
    }

    public void setSdkNativePromoteImg(String sdkNativePromoteImg) {
        this.sdkNativePromoteImg = sdkNativePromoteImg;
    }

    public String getSdkInterStyle() {
        return sdkInterStyle;
    }

    public void setSdkInterStyle(String sdkInterStyle) {
        this.sdkInterStyle = sdkInterStyle;
    }

    public String getSdkNativeStyle() {
        return sdkNativeStyle;
    }

    public void setSdkNativeStyle(String sdkNativeStyle) {
        this.sdkNativeStyle = sdkNativeStyle;
    }

    public String getTargetFeature() {
        return targetFeature;
    }

    public void setTargetFeature(String targetFeature) {
        this.targetFeature = targetFeature;
    }

    public String getTargetPkgName() {
        return targetPkgName;
    }

    public void setTargetPkgName(String targetPkgName) {
        this.targetPkgName = targetPkgName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public String getAppStoreUri() {
        return appStoreUri;
    }

    public void setAppStoreUri(String appStoreUri) {
        this.appStoreUri = appStoreUri;
    }

    public void setAppStoreName(String appStoreName) {
        this.appStoreName = appStoreName;
    }

    public boolean isRunByWebView() {
        return runByWebView;
    }

    public void setRunByWebView(boolean runByWebView) {
        this.runByWebView = runByWebView;
    }

    public List<ExperienceInfo> getTaskBranch() {
        return taskBranch;
    }

    public void setTaskBranch(List<ExperienceInfo> taskBranch) {
        this.taskBranch = taskBranch;
    }

    public BranchIndex getCurrentTaskBranchIndex() {
        return currentTaskBranchIndex;
    }

    /**
     * No check is made here. A null index matches no branch, so lookups fall back to the first
     * one.
     */
    public void setCurrentTaskBranchIndex(BranchIndex currentTaskBranchIndex) {
        this.currentTaskBranchIndex = currentTaskBranchIndex;
    }
}
