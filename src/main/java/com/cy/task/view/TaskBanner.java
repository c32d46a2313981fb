/*
 * A RelativeLayout that shows a task as a banner inside a WebView. The constructor registers the
 * actuator under "sdk_banner", picks a size and template from the banner type and builds the
 * WebView; showTask then loads that template. On attach, unless popBlocked or no actuator, the
 * view records the task id in the shared TaskConstants.bannerTaskId and reports a show. If an
 * earlier banner id is still set at that point, a close is reported for it first. On detach, if
 * the banner is marked visible, it syncs tasks and reports a close for the stored id.
 */
package com.cy.task.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cy.task.TaskViewListener;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.presenter.WebBridgePresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.DeviceUtil;

import java.util.List;

public class TaskBanner extends RelativeLayout implements TaskView{
    private WebView webView;
    private TaskActuator taskActuator;
    private String templateName;
    private TaskViewListener listener;
    private Activity activity;

    public TaskBanner(Context context) {
        super(context);

    }

    public TaskBanner(Activity activity, Task task, TaskActuator taskActuator, int bannerType, TaskViewListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.taskActuator = taskActuator;
        saveActuator(this.taskActuator);
        calculateViewSize(activity, bannerType);
    }

    /**
     * Type 0 is treated as 2. Type 1 gives full width and the smart banner height under template
     * "smartBanner"; type 2 gives 320x50 dp under "banner". Any other value sets no template and
     * never calls initView, so no WebView is created.
     */
    private void calculateViewSize(Activity activity, int bannerType) {
        if(bannerType == 0){
            bannerType = 2;
        }

        // 1: full width smart banner, 2: fixed 320x50 banner
        if(1 == bannerType){
            int height = TaskUtils.getSmartBannerHeight(activity);
            templateName = "smartBanner";
            initView(ViewGroup.LayoutParams.MATCH_PARENT,height);
        }else if(2 == bannerType){
            int width = DeviceUtil.dpToPx(activity,320);
            int height = DeviceUtil.dpToPx(activity,50);
            templateName = "banner";
            initView(width,height);
        }
    }

    /**
     * The WebView is created only when the field is null, bound to the bridge presenter and the
     * offer bridge, and then made to fill the banner's own width and height.
     */
    private void initView(int width,int height) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
        TaskUtils.logTask("banner size,width:"+width+" height:"+height);
        setLayoutParams(layoutParams);
        if(webView == null){
            webView = new WebView(activity);
        }
        WebBridgePresenter.getInstance().bindView(activity,webView,false,null,null,null);
        WebBridgePresenter.getInstance().registerOfferBridge();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        addView(webView);
    }

    @Override
    public void showTask(){
        TaskPresenter.getInstance().loadTemplate(webView, templateName,false);
    }

    /**
     * Registers the actuator under "sdk_banner" in the shared actuator manager.
     */
    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveActuator("sdk_banner", taskActuator);
    }

    /**
     * True after an unblocked attach or a VISIBLE change, and false after INVISIBLE or a detach;
     * GONE leaves it as it is. It decides whether a detach reports a close.
     */
    private boolean isVisibility = false;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(listener != null){
            listener.onClose();
        }
        // The flag is cleared before reporting, so a later detach without a new attach or
        // visibility change reports nothing.
        if(isVisibility){
            isVisibility= false;
            TaskPresenter.getInstance().syncTasks(true);
            // The id comes from the shared field, which onAttachedToWindow set, not from this
            // view's actuator.
            String taskId = TaskConstants.bannerTaskId;
            TaskUtils.logTask("onDetachedFromWindow close banner");
            statisticBannerClose(taskId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TaskUtils.logTask("banner onAttachedToWindow,popBlocked:"+TaskConstants.popBlocked);
        if(listener != null){
            listener.onShow();
        }
        // The listener is still told onShow, but with no actuator or while popBlocked no show is
        // reported and the visible flag stays false.
        if(taskActuator == null || TaskConstants.popBlocked){
            return;
        }
        // Set before the validity check, so even an invalid task leads to a sync and a close
        // attempt on detach.
        isVisibility = true;
        Task task = taskActuator.getTask();
        if(TaskUtils.isTaskInvalid(task)){
            return;
        }
        // A banner id left by an earlier banner is reported as closed before this task's id
        // replaces it.
        if(!TextUtils.isEmpty(TaskConstants.bannerTaskId)){
            TaskUtils.logTask("onAttachedToWindow close banner");
            statisticBannerClose(TaskConstants.bannerTaskId);
        }
        TaskConstants.bannerTaskId = task.getId();
        TaskReporter.getInstance().reportShow(task, "banner");
    }

    /**
     * Looks the id up in today's task list. The shared id is cleared only when a usable task is
     * found; for a missing or unavailable task the id stays set and nothing is reported.
     */
    private void statisticBannerClose(String taskId) {
        if(!TextUtils.isEmpty(taskId)){
            List<Task> todayTaskList = TaskDataStore.getInstance().getTodayTaskList();
            Task task = TaskDataStore.getInstance().findTaskById(todayTaskList, taskId);
            if(task == null || TaskUtils.isTaskUnavailable(task)){
                return;
            }
            TaskConstants.bannerTaskId = null;
            task.setEnterType("sdk_banner");
            TaskReporter.getInstance().reportClose(task,"banner");
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE){
            isVisibility = true;
        }else if(visibility ==View.INVISIBLE){
            isVisibility = false;
        }
    }
}
