/*
 * A Dialog that shows a task in a pop window: a WebView with a close icon, sized by the task's
 * rule flag. The constructor registers the actuator under the current shared showLocationKey,
 * picks the template and size, and installs a dismiss listener. showTask sets popWindowShowing,
 * loads the template, shows the dialog and reports a show. On dismissal the showing flags are
 * cleared and tasks are synced. Unless popBlocked, a close is then reported; for the banner
 * location the task first has its banner pop-window flag cleared and is rebound to "sdk_banner".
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cy.R;
import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.presenter.WebBridgePresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;

public class TaskPopWindow extends Dialog implements View.OnClickListener
        ,TaskView{
    private final String TAG = "TaskPopWindow";
    private WebView webView;
    private RelativeLayout container;
    private ImageView ivClose;

    private String templateName;
    private Activity activity;
    private TaskActuator taskActuator;

    public TaskPopWindow(Activity activity, int themeResId, Task task, TaskActuator taskActuator) {
        super(activity, themeResId);
        this.activity = activity;
        this.taskActuator = taskActuator;
        // showLocationKey is read here and again at dismissal, so a change in between makes the
        // close report use the new key.
        saveActuator(taskActuator);
        ExperienceInfo experienceInfo = TaskUtils.getExperienceInfo(task);
        // Without experience info no view, template or dismiss listener is set up and webView
        // stays null.
        if(experienceInfo == null){
            return;
        }
        matchTemplateName(experienceInfo);

        boolean showRule = experienceInfo.isShowRule();
        calculateViewSize(activity,showRule);
        setOnDismissListener(getOnDismissListener());
    }

    public TaskPopWindow(@NonNull Context context) {
        super(context);
    }

    public TaskPopWindow(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TaskPopWindow(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Example: a rule layout in landscape gives 452x254 dp and no rule gives 320x250 dp. There is
     * no photo style case here, so both sides are always converted from dp.
     */
    private void calculateViewSize(Activity activity,boolean showRule) {
        int width = 320;
        int height = 250;
        // Same sizes as the interstitial: 254x452 dp in portrait rule layout, 452x254 dp in
        // landscape, otherwise 320x250 dp.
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
        initView(activity,DeviceUtil.dpToPx(activity,width),DeviceUtil.dpToPx(activity,height),showRule);
    }

    /**
     * Same view tree as the interstitial: a full container, a centered FrameLayout of the computed
     * size, the WebView filling it, and a close icon at the top right with 8 dp margins.
     */
    private void initView(Activity activity,int width,int height,boolean showRule) {
        if(container == null){
            container = new RelativeLayout(activity);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);

        FrameLayout layout = new FrameLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if(webView == null){
            webView = new WebView(activity);
        }
        // Binds with the activity field, which is the same activity the constructor passed in.
        WebBridgePresenter.getInstance().bindView(this.activity,webView,false,null,null,null);
        WebBridgePresenter.getInstance().registerOfferBridge();

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params1);
        webView.setBackgroundColor(Color.TRANSPARENT);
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
        // A rule layout in landscape gets the white close icon; every other case gets the black
        // one.
        if(showRule&&TaskUtils.isLandscape(activity)){
            ivClose.setImageResource(R.mipmap.cy_task_white_close);
        }else {
            ivClose.setImageResource(R.mipmap.cy_task_blackclose);
        }
        layout.addView(ivClose);
        container.addView(layout);
        setContentView(container);
    }

    /**
     * A shown rule gives template "interstitial", otherwise "interstitialDesc"; null info also
     * gives "interstitialDesc".
     */
    private void matchTemplateName(ExperienceInfo experienceInfo) {
        try{
            if(experienceInfo != null && experienceInfo.isShowRule()){
                templateName = "interstitial";
            }else {
                templateName = "interstitialDesc";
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
        if(v == ivClose){
            this.dismiss();
        }
    }

    @Override
    public void showTask(){
        // Set before the dialog shows and cleared only by the dismiss listener.
        TaskConstants.popWindowShowing = true;
        TaskPresenter.getInstance().loadTemplate(webView,templateName,false);
        this.show();
        if(taskActuator != null){
            Task task = taskActuator.getTask();
            TaskReporter.getInstance().reportShow(task, "PopWindow");
        }
    }

    private void saveActuator(TaskActuator taskActuator) {
        TaskActuatorManager.getInstance().saveActuator(TaskConstants.showLocationKey, taskActuator);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private OnDismissListener getOnDismissListener() {
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.logInfo(TAG+" pop window dismiss");
                TaskConstants.dialogShowing = false;
                TaskConstants.popWindowShowing = false;
                TaskPresenter.getInstance().syncTasks(false);
                if(taskActuator != null) {
                    Task task = taskActuator.getTask();
                    String reportLocation;
                    if(!TaskConstants.popBlocked){
                        // A banner location is reported as "popwindow" after the task's banner pop
                        // flag is cleared and the task is rebound to "sdk_banner". Any other
                        // location is reported under its own key.
                        if("sdk_banner".equals(TaskConstants.showLocationKey)){
                            reportLocation = "popwindow";
                            task.setBannerPopWindow(false);
                            TaskActuatorManager.getInstance().bindTask(task,"sdk_banner");
                        }else {
                            reportLocation = TaskConstants.showLocationKey;
                        }
                        if(!TaskConstants.popBlocked){
                            TaskReporter.getInstance().reportClose(task, reportLocation);
                        }
                    }
                    // The actuator is cleared, so a later dismiss reports no second close.
                    taskActuator = null;
                }
                // The display manager is told after the flags, sync and report.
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
     * Clears the container, WebView, template and close icon. The activity, the actuator and the
     * dialog's shown state are left untouched.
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
        if(ivClose != null){
            ivClose = null;
        }
    }
}
