package com.cy.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cy.SDKAgent;
import com.cy.SdkHarness;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskDataStore;
import com.cy.task.manager.TaskDisplayManager;
import com.cy.task.presenter.TaskPresenter;
import com.cy.task.util.TaskConstants;
import com.cy.task.view.TaskShowMsg;
import com.cy.task.view.WebActivity;
import com.cy.util.bridge.BridgeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task part's tests on SdkHarness: the served config selects the task system (offer_mode 1), the host's
 * SDKAgent calls reach the task module, and the task classes' clock is Robolectric's (so a test can let an
 * experience time pass). Task state and host settings that outlive a test in this JVM are reset before each,
 * and task work that a test leaves on the background thread ends after it.
 */
@Config(instrumentedPackages = {"com.cy.task"})
public abstract class TaskTestBase extends SdkHarness {
    protected final Map<String, Integer> rewards = new LinkedHashMap<String, Integer>();

    @Before
    public void resetTasks() throws InterruptedException {
        setStatic(TaskAgent.class, "isInit", false);
        SDKAgent.setTaskRewardsListener(null);
        SDKAgent.setTaskActivedListener(null);
        TaskDisplayManager.getInstance().dismissDialog();
        // task work that this dismiss left on the background thread ends before this test starts
        endTaskWork();
        TaskShowMsg.showRewardsTask = null;
        TaskConstants.lastCheckTime = 0;
        TaskConstants.showingTaskList = TaskConstants.showingDetail = TaskConstants.showingBannerRule = false;
        TaskConstants.nativeShowing = TaskConstants.dialogShowing = TaskConstants.popWindowShowing = false;
        TaskConstants.popBlocked = TaskConstants.listBlocked = TaskConstants.nativeCloseSkipped = false;
        TaskConstants.bannerTaskId = null;
        SDKAgent.setCoinCurrency(1f);
        SDKAgent.setRewardsIcon(null);
        SDKAgent.setRewardsCount(0);
        SDKAgent.isOpenTaskRemindDialog(false);
        serverConfig("{\"cfg\":{\"offer_mode\":1}}");
    }

    /**
     * Task work that a test left on the background thread ends while the test's app is current: it reads and
     * writes the current app's prefs, so a late write would put this test's task lists into the next test's.
     */
    @After
    public void endTaskWork() throws InterruptedException {
        CountDownLatch idle = new CountDownLatch(1);
        TaskPresenter.runInBackground(idle::countDown);
        idle.await(10, TimeUnit.SECONDS);
    }

    /** The host starts; the config is read and the task templates are fetched and unzipped. */
    protected void startTasks() {
        startSdk();
        waitFor(() -> new File(TaskConstants.TEMPLATE_DIR, "cy_task/offerwall.html").exists());
    }

    protected void listenForRewards() {
        SDKAgent.setTaskRewardsListener((context, name, count) -> rewards.put(name, count));
    }

    /** The host opens the task list: SDKAgent.showOffer starts WebActivity, started here as the system would. */
    protected ActivityController<WebActivity> openTaskList() {
        SDKAgent.showOffer(0, "offer");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    /** A call as the template's OfferBridge.call('offer', method, arg) sends it through prompt(). */
    protected static String offer(Activity page, String method, String arg) {
        try {
            String message = new JSONObject().put("module", "offer").put("method", method).put("args", arg).toString();
            return BridgeManager.handlePrompt(page, null, message);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static Task todayTask(String id) {
        return TaskDataStore.getInstance().findTaskById(TaskDataStore.getInstance().getTodayTaskList(), id);
    }

    protected static String loadedPage(View view) {
        WebView web = findWebView(view);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    protected boolean taskEvent(String idType, String taskId) {
        for (JSONObject event : events()) {
            JSONObject params = event.optJSONObject("params");
            if ("task".equals(event.optString("event")) && idType.equals(params.optString("id_type"))
                    && (taskId == null || taskId.equals(params.optString("task_id")))) {
                return true;
            }
        }
        return false;
    }
}
