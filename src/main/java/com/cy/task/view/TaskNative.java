/*
 * A RelativeLayout that embeds a task as a native unit. It shows a WebView of 320x250 dp, or
 * 640x500 dp on large screens, that loads a template chosen from the task's native style. Attach
 * and a VISIBLE change set the shared nativeShowing flag; detach clears it, syncs tasks and
 * reports a location close. When the window turns visible, the show is reported once per task. If
 * the task has become invalid, reloadNative fetches a fresh native task, rebuilds the WebView and
 * reports the new show. countShow and countClose pair each counted show with at most one close.
 */
package com.cy.task.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cy.task.TaskViewListener;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.actuator.TaskActuatorFactory;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskReporter;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.presenter.WebBridgePresenter;
import com.cy.task.manager.TaskTypeMapper;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.DeviceUtil;

import java.io.Serializable;

public class TaskNative extends RelativeLayout implements TaskView, Serializable {
    private TaskActuator taskActuator;
    private WebView webView;
    private String templateName;
    /**
     * countShow is true once a show has been reported for the current task. countClose is true
     * once its close has been handled. Both are reset when a new show is counted.
     */
    private boolean countShow = false,
            countClose = false;
    private Activity activity;

    public TaskNative(Context context) {
        super(context);
    }

    public TaskNative(Activity activity, Task task, TaskActuator taskActuator, TaskViewListener listener) {
        super(activity);
        this.activity = activity;
        this.taskActuator = taskActuator;
        saveActuator(taskActuator);
        calculateViewSize(activity);
        matchNativeTemplateName(task);
    }

    /**
     * Example: on a large screen the size is 640x500 dp, converted to pixels before initView. A
     * NullPointerException here is printed and leaves the view without a new WebView.
     */
    private void calculateViewSize(Activity activity) {
        int width = 320;
        int height = 250;
        try{
            if(DeviceUtil.isLargeScreen(getContext())){
                width = 640;
                height = 500;
            }
            initView(DeviceUtil.dpToPx(activity,width),DeviceUtil.dpToPx(activity,height));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * The params are set on this view itself. A WebView is created only when the field is null,
     * which also holds after reloadNative has released the old one.
     */
    private void initView(int width,int height) {
        RelativeLayout.LayoutParams params = new LayoutParams(width,height);
        setLayoutParams(params);

        if(webView == null){
            webView = new WebView(getContext());
        }
        WebBridgePresenter.getInstance().bindView(activity,webView,false,null,null,null);
        WebBridgePresenter.getInstance().registerOfferBridge();

        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        TaskUtils.logTask(" native add webView");
        addView(webView);
    }

    /**
     * An empty style counts as "default". "photo" gives "nativeHasResource", and "default" gives
     * "nativeRule" or "nativeDesc" by the rule flag. Any other style, or missing experience info,
     * leaves templateName unchanged: null on first build, or the previous template after a reload.
     */
    private void matchNativeTemplateName(Task task) {
        TaskContent taskContent = task.getTaskContent();
        String sdkNativeStyle = taskContent.getSdkNativeStyle();
        if(TextUtils.isEmpty(sdkNativeStyle)){
            sdkNativeStyle = "default";
        }
        if("photo".equals(sdkNativeStyle)){
            templateName = "nativeHasResource";
        }else if("default".equals(sdkNativeStyle)){
            ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
            if(experienceInfo == null){
                return;
            }
            boolean showRule = experienceInfo.isShowRule();
            if(showRule){
                templateName = "nativeRule";
            }else {
                templateName = "nativeDesc";
            }
        }
    }

    @Override
    public void showTask() {
        TaskPresenter.getInstance().loadTemplate(webView, templateName,false);
    }

    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveActuator("sdk_native", taskActuator);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is cleared and tasks are synced on every detach, counted or not.
        TaskConstants.nativeShowing = false;
        TaskPresenter.getInstance().syncTasks(true);
        // Only the first detach after a counted show is handled. nativeCloseSkipped suppresses
        // exactly one close report and is then cleared.
        if(!countClose && countShow) {
            countClose = true;
            if(!TaskConstants.nativeCloseSkipped){
                TaskTypeMapper.getInstance().reportLocationClose("sdk_native");
            }else{
                TaskConstants.nativeCloseSkipped = false;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE){
            TaskConstants.nativeShowing = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TaskConstants.nativeShowing = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE is handled. Any exception from the task checks or the report is printed and
        // ignored.
        if(visibility == View.VISIBLE){
            try{
                if(taskActuator == null){
                    return;
                }
                Task task = taskActuator.getTask();
                if(task == null){
                    return;
                }
                // An invalid task resets countShow, so reloadNative can count the replacement's
                // show.
                if(TaskUtils.isTaskInvalid(task)){
                    TaskUtils.logTask("reload native task");
                    countShow = false;
                    reloadNative();
                    return;
                }
                // Already counted for this task, so returning to visible does not report a second
                // show.
                if(countShow){
                    return;
                }
                countShow = true;
                countClose = false;
                TaskReporter.getInstance().reportShow(task, "native");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Tasks are synced first so prepareTask works on current data. On success the old WebView is
     * removed and released, and the new actuator is set up and registered. The size, view and
     * template are then rebuilt and loaded. If no task or actuator comes back, the old view and
     * actuator stay in place.
     */
    private void reloadNative() {
        if(activity != null){
            TaskPresenter.getInstance().syncTasks(true);
            Task task = (Task) TaskPresenter.getInstance().prepareTask(false,
                    TaskConstants.nativeTaskType,"sdk_native");
            if(task!=null){
                TaskUtils.logTask("new native,taskId:"+task.getId()+" state:"+task.getTaskState());
                TaskActuator taskActuator = TaskActuatorFactory.createActuator(task);
                if(taskActuator!=null){
                    removeView(webView);
                    TaskUtils.releaseWebView(webView);
                    webView = null;
                    task.setEnterType("sdk_native");
                    taskActuator.setTask(task);
                    task.setShowLocationType("sdk_native");
                    this.taskActuator = null;
                    this.taskActuator = taskActuator;
                    saveActuator(taskActuator);
                    calculateViewSize(activity);
                    matchNativeTemplateName(task);
                    showTask();
                    if(!countShow){
                        countShow = true;
                        countClose = false;
                        // Cleared so the next close of the new task is reported rather than
                        // skipped.
                        TaskConstants.nativeCloseSkipped = false;
                        TaskReporter.getInstance().reportShow(task, "native");
                    }
                }
            }else{
                TaskUtils.logTask("task == null");
            }
        }else{
            TaskUtils.logTask("activity == null");
        }
    }
}
