package com.cy.task.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cy.task.bean.AdTypeConfig;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.ResourceDownloader;
import com.cy.task.data.TaskDataStore;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;

import java.util.List;

public class TaskValidator
{
    private final static TaskValidator instance = new TaskValidator();

    private TaskValidator(){
    }

    public static TaskValidator getInstance(){
        return instance;
    }

    /**
     * The delay runs from the baseline that init sets; a call before init only records it and
     * returns false. The interval is truncated to whole seconds. Example: a delay of 30 with 29.9 s
     * elapsed gives 29, so false. A clock moving backwards resets the baseline and returns false. A
     * missing config returns true. Once the delay has passed, this method keeps the baseline, so
     * later calls stay true.
     */
    public boolean isDelayElapsed(){
        boolean checkDelayTime = false;

        long currentTime = System.currentTimeMillis();

        if(TaskConstants.lastCheckTime <= 0) {
            TaskConstants.lastCheckTime = currentTime;
        }else{
            AdTypeConfig config = TaskDataStore.getInstance().getControl();
            if(config != null){
                long tempTime = 0;

                long delayTime = config.getTaskDelayTime();
                long intervalTime = (currentTime - TaskConstants.lastCheckTime) / 1000;

                TaskUtils.logFilter("delayTime:" + delayTime + " intervalTime:" + intervalTime);
                if(intervalTime < 0){
                    TaskConstants.lastCheckTime = currentTime;
                }else if(intervalTime >= delayTime){//超过延迟时间
                    tempTime = 1;
                }

                checkDelayTime = tempTime != 0;
            }else{
                checkDelayTime = true;
            }
        }

        return checkDelayTime;
    }

    /**
     * A null task gives false, and a non-photo style gives true. A photo style needs the image for
     * the current orientation cached. If it is not cached, a load is started and false is
     * returned, so the caller can try again later.
     */
    public boolean checkSdkInterResource(Context context,Task task){
        boolean checkResourceWithSdkInterTask = false;

        if(task != null){
            checkResourceWithSdkInterTask = true;

            TaskContent taskContent = task.getTaskContent();

            if("photo".equals(taskContent.getSdkInterStyle())){
                String imageUrl;
                if(TaskUtils.isPortrait(context)){
                    imageUrl = taskContent.getSdkIntersPortraitImg();
                }else{
                    imageUrl = taskContent.getSdkIntersLandscapeImg();
                }

                // The style switches to default, but the cache check below still runs with the
                // empty URL.
                if(TextUtils.isEmpty(imageUrl)){
                    taskContent.setSdkInterStyle("default");
                }

                if(!ResourceDownloader.getInstance().getDownloader().isCached(imageUrl)) {
                    checkResourceWithSdkInterTask = false;

                    ResourceDownloader.getInstance().loadResource(imageUrl);
                }
            }
        }

        return checkResourceWithSdkInterTask;
    }

    /**
     * Same rule as the interstitial check, using the single promote image regardless of
     * orientation.
     */
    public boolean checkNativeResource(Task task){
        boolean checkResourceWithNativeTask = false;

        if(task != null){
            checkResourceWithNativeTask = true;

            TaskContent taskContent = task.getTaskContent();

            if("photo".equals(taskContent.getSdkNativeStyle())){
                String imageUrl = taskContent.getSdkNativePromoteImg();

                if(TextUtils.isEmpty(imageUrl)){
                    taskContent.setSdkNativeStyle("default");
                }

                if(!ResourceDownloader.getInstance().getDownloader().isCached(imageUrl)) {
                    checkResourceWithNativeTask = false;

                    ResourceDownloader.getInstance().loadResource(imageUrl);
                }
            }
        }

        return checkResourceWithNativeTask;
    }

    public void postRefresh(){
        TaskPresenter.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread, so the persona may not be refreshed when this
                // returns.
                TaskPersonaManager.getInstance().buildPersona();
            }
        });
    }

    /**
     * A null or empty location list matches everything, and "none" matches nothing. The task list
     * accepts any other list. Otherwise a list holding only "list" is rejected, and any other list
     * must contain targetLocation or "all" (shown in all locations). An exception gives false.
     */
    public boolean isLocationMatched(Task task, String targetLocation,boolean isShowTaskList) {
        boolean checkLocation = false;

        try {
            List<String> locationList = task.getLocationTypeList();

            if(locationList != null && locationList.size() > 0) {
                if(locationList.contains("none")
                        || (!isShowTaskList && locationList.size() == 1 && locationList.contains("list"))) {
                    checkLocation = false;
                }else if(isShowTaskList){
                    checkLocation = true;
                }else if(locationList.contains(targetLocation) || locationList.contains("all")) {
                    checkLocation = true;
                }
            }else{
                checkLocation = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return checkLocation;
    }
}
