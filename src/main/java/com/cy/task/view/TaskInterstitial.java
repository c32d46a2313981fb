/*
 * A Dialog that shows a task as an interstitial: a WebView sized by the task's style and rule
 * flag, with a close icon at its top right. The constructor registers the actuator under
 * "sdk_inter", sets the shared interstitialShowing flag, picks the template and size, and installs
 * a dismiss listener. showTask loads the template, shows the dialog and reports a show. Each
 * dismiss, whether from the close icon or not, clears dialogShowing and syncs tasks. Unless
 * popBlocked, it also reports a close, then drops the actuator. recycle releases the WebView and
 * clears the view references.
 */
package com.cy.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cy.R;
import com.cy.task.TaskViewListener;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.presenter.WebBridgePresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;

public class TaskInterstitial extends Dialog implements View.OnClickListener
        ,TaskView{
    private WebView webView;
    private RelativeLayout container;

    private TaskActuator taskActuator;
    private ImageView ivClose;

    private String templateName;
    private TaskViewListener viewListener;

    public TaskInterstitial(@NonNull Context context) {
        super(context);
    }

    public TaskInterstitial(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public TaskInterstitial(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public TaskInterstitial(Activity activity, int themeId, Task task, TaskActuator taskActuator, TaskViewListener viewListener) {
        super(activity, themeId);
        this.taskActuator = taskActuator;
        this.viewListener = viewListener;
        saveActuator(taskActuator);
        // Set before the experience check, so the flag is true even when construction stops early.
        TaskConstants.interstitialShowing = true;
        TaskContent content = task.getTaskContent();
        ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
        // Without experience info no template, content view or dismiss listener is set and webView
        // stays null.
        if(experienceInfo == null){
            return;
        }
        matchTemplateName(content,experienceInfo);

        boolean showRule = experienceInfo.isShowRule();
        calculateViewSize(activity,content,showRule);
        setOnDismissListener(getOnDismissListener());
    }

    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveActuator("sdk_inter", taskActuator);
    }

    private void calculateViewSize(Activity activity,TaskContent content,boolean showRule) {
        // Both branches below overwrite these starting values.
        int width = 320;
        int height = 250;
        // Rule layout is 254x452 dp in portrait, swapped to 452x254 dp in landscape. Otherwise it
        // is 320x250 dp.
        if(showRule){
            width = 254;
            height = 452;
            boolean landscape = TaskUtils.isLandscape(activity);
            if(landscape){
                width = 452;
                height = 254;
            }
        }else {
            width = 320;
            height = 250;
        }

        String sdkInterStyle = content.getSdkInterStyle();

        // Photo styles override the sizes above: large screens get 480x854 dp in portrait and
        // 854x480 dp in landscape; other screens fill the window.
        if("photo".equals(sdkInterStyle) || "photo_text".equals(sdkInterStyle)){
            if(DeviceUtil.isLargeScreen(activity)){
                boolean landscape = TaskUtils.isLandscape(activity);
                if(!landscape) {
                    height = 854;
                    width = 480;
                }else {
                    height = 480;
                    width = 854;
                }
            }else{
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // MATCH_PARENT is a negative flag constant, not a size, so it must skip dp conversion and
        // reach the layout params unchanged.
        width = width != ViewGroup.LayoutParams.MATCH_PARENT?DeviceUtil.dpToPx(activity,width):width;
        height = height != ViewGroup.LayoutParams.MATCH_PARENT? DeviceUtil.dpToPx(activity,height) :height;
        initView(activity,width,height,showRule);
    }

    /**
     * Builds the view tree. The container fills the dialog and holds a centered FrameLayout of the
     * computed size. That FrameLayout holds the WebView, which fills it, and the close icon at its
     * top right with 8 dp margins.
     */
    private void initView(Activity activity,int width,int height,boolean showRule) {
        if(container == null){
            container = new RelativeLayout(activity);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);

        FrameLayout layout = new FrameLayout(activity);
        TaskUtils.logTask("interstitial width:"+width+" height:"+height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.TRANSPARENT);
        // The rule is added after setLayoutParams, but it still applies because the layout keeps
        // this same params object.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if(webView == null){
            webView = new WebView(activity);
        }
        WebBridgePresenter.getInstance().bindView(activity,webView,false,null,null,null);
        WebBridgePresenter.getInstance().registerOfferBridge();

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params1);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Blocks scrolling of the page; see getOnTouchListener.
        webView.setOnTouchListener(getOnTouchListener());
        layout.addView(webView);

        if(ivClose == null) {
            ivClose = new ImageView(activity);
        }

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        ivClose.setOnClickListener(this);
        layoutParams1.gravity = Gravity.RIGHT;
        int offset = DeviceUtil.dpToPx(activity,8);
        layoutParams1.setMargins(0,offset,offset,0);
        ivClose.setLayoutParams(layoutParams1);
        if(showRule&&TaskUtils.isLandscape(activity)){
            ivClose.setImageResource(R.mipmap.cy_task_close);
        }else {
            ivClose.setImageResource(R.mipmap.cy_task_close);
        }
        layout.addView(ivClose);
        container.addView(layout);
        // The container becomes the dialog's content, so each call builds a new FrameLayout inside
        // it.
        setContentView(container);
    }

    /**
     * Mapping: "photo" gives "interstitialHasResource" and "photo_text" gives "squareAds". Any
     * other style gives "interstitial" when the rule is shown and "interstitialDesc" otherwise. If
     * taskContent is null, the caught NullPointerException leaves templateName null.
     */
    private void matchTemplateName(TaskContent taskContent,ExperienceInfo experienceInfo) {
        try{
            String sdkInterStyle = taskContent.getSdkInterStyle();
            if("photo".equals(sdkInterStyle)){
                templateName = "interstitialHasResource";
            }else if("photo_text".equals(sdkInterStyle)){
                templateName = "squareAds";
            }else {
                if(experienceInfo != null && experienceInfo.isShowRule()){
                    templateName = "interstitial";
                }else {
                    templateName = "interstitialDesc";
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        // Only the close icon dismisses the dialog, and dismissal goes through the dismiss
        // listener.
        if(v == ivClose){
            this.dismiss();
        }
    }

    @Override
    public void showTask(){
        // The template is loaded before show(), and the show is reported after it under
        // "interstitial".
        TaskPresenter.getInstance().loadTemplate(webView,templateName,false);
        this.show();
        if(taskActuator != null){
            Task task = taskActuator.getTask();
            TaskReporter.getInstance().reportShow(task, "interstitial");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tells the view listener onClose when the dialog window goes away, separately from the
        // dismiss listener.
        if(viewListener != null){
            viewListener.onClose();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(viewListener != null){
            viewListener.onShow();
        }
    }

    /**
     * Every dismiss clears dialogShowing and syncs tasks. The close is not reported while a single
     * task executes (popBlocked).
     */
    private OnDismissListener getOnDismissListener() {
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.logInfo("Task_PeiQiPig pop window dismiss,execute:"+TaskConstants.popBlocked);
                TaskConstants.dialogShowing = false;
                TaskPresenter.getInstance().syncTasks(false);
                if(taskActuator != null) {
                    Task task = taskActuator.getTask();
                    if(!TaskConstants.popBlocked){
                        TaskReporter.getInstance().reportClose(task, "sdk_inter");
                    }
                    // The actuator is cleared, so a later dismiss does not report a close again.
                    taskActuator = null;
                }
                // The display manager is told last, after the flags and the close report.
                TaskDisplayManager.getInstance().dismissDialog();
            }
        };
        return dismissListener;
    }

    private View.OnTouchListener getOnTouchListener() {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume move events so the page cannot be scrolled
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        };
        return onTouchListener;
    }


    /**
     * Clears the view tree, the WebView, the template and the listener. It does not dismiss the
     * dialog or clear taskActuator.
     */
    public void recycle(){
        if(container != null){
            container.removeAllViews();
            container = null;
        }
        if(webView != null){
            TaskUtils.releaseWebView(webView);
            webView = null;
        }
        if(!TextUtils.isEmpty(templateName)){
            templateName = null;
        }
        if(viewListener != null){
            viewListener = null;
        }
        if(ivClose != null){
            ivClose = null;
        }
    }
}
