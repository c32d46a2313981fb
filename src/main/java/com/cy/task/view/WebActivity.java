package com.cy.task.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.cy.task.actuator.TaskActuator;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.presenter.TaskActuatorManager;
import com.cy.task.presenter.TaskExperienceTimer;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.presenter.WebBridgePresenter;
import com.cy.task.util.TaskUtils;

/**
 * 任务列表与任务详情页: the task templates (offerwall, taskdetail) in a full-screen WebView, talking to
 * presenter.OfferModule through the "OfferBridge" bridge.
 * Extras: "taskListKey" opens the list, "taskDetailKey" with "locationTypeKey" opens one task's detail.
 */
public class WebActivity extends Activity implements IWebActivity {
    /** The list has been reported once in this page. */
    public boolean isBack;
    /** The page shows its rule overlay; back hides it. */
    public boolean showRule;

    private WebView webView;
    private boolean hasList;
    private boolean showingDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasList = getIntent().getBooleanExtra("taskListKey", false);
        initContentView();
        if (getIntent().getBooleanExtra("taskDetailKey", false)) {
            TaskActuator actuator = TaskActuatorManager.getInstance().getActuator(getIntent().getStringExtra("locationTypeKey"));
            showDetailPage(actuator == null ? null : actuator.getTask(), null);
        } else {
            showTaskList();
        }
    }

    @Override
    public void initContentView() {
        webView = new WebView(this);
        WebBridgePresenter.getInstance().bindView(this, webView, true, null, null, null);
        WebBridgePresenter.getInstance().registerOfferBridge();
        setContentView(webView);
    }

    @Override
    public void showTaskList() {
        showingDetail = false;
        TaskPresenter.getInstance().loadTemplate(webView, null, false);
    }

    @Override
    public void showDetailPage(Task task, ExperienceInfo experienceInfo) {
        showingDetail = true;
        TaskReporter.getInstance().reportDetailPage(task);
        TaskPresenter.getInstance().loadTemplate(webView, null, true);
    }

    /**
     * Back from a task's app or browser: a task whose experience time has passed is completed, its reward
     * shown and paid, and the page shows the new states.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TaskExperienceTimer.getInstance().completeExperienceTask(true);
        boolean completed = TaskShowMsg.showRewardsTask != null;
        TaskShowMsg.getInstance().showRewardsMsg(this);
        TaskDisplayManager.getInstance().dispatchRewards(this, true);
        if (completed) {
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (showRule) {
            showRule = false;
            webView.loadUrl("javascript:if(window.hideRule)hideRule();");
        } else if (showingDetail && hasList) {
            showTaskList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasList) {
            TaskReporter.getInstance().reportTaskListClose();
        }
        TaskUtils.releaseWebView(webView);
        webView = null;
    }
}
