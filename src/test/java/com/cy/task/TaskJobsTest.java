package com.cy.task;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cy.pelbeza.SelfAgent;
import com.cy.pelbeza.ads.InterstitialAd2;
import com.cy.plugin.SdkConfig;
import com.cy.task.util.TaskState;
import com.cy.task.view.TaskPopWindow;
import com.cy.task.view.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskJobsTest extends TaskTestBase {

    private WebActivity openTaskList() {
        SelfAgent.hasOffer(0); // the first check starts the task_delay clock
        SelfAgent.showOffer(0, "offer");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    // J25: showOffer with the task system selected opens the task list on today's tasks
    @Test
    public void taskListShowsTodaysTasksThroughTheBridge() throws Exception {
        startTasks();
        assertEquals(1, SdkConfig.retryCount);
        WebActivity page = openTaskList();
        assertTrue(loadedPage(page.getWindow().getDecorView()).endsWith("/cy_task/offerwall.html"));
        JSONArray list = new JSONObject(offer(page, "getOfferDatas", "")).getJSONArray("list");
        String[] ids = {"task_app", "task_follow", "task_read", "task_shop", "task_web", "task_share"};
        assertEquals(ids.length, list.length());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], list.getJSONObject(i).getString("id"));
        }
        assertEquals(50, list.getJSONObject(0).getInt("rewards_count"));
        waitFor(() -> taskEvent("1", "list_show"));
    }

    // J26: showOfferTask opens the pop-up for its location; its start opens the task's detail
    @Test
    public void popUpShowsATaskForItsLocation() throws Exception {
        startTasks();
        SelfAgent.hasOffer(0);
        SelfAgent.showOfferTask(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskPopWindow && dialog.isShowing());
        assertTrue(loadedPage(dialog.getWindow().getDecorView()).endsWith("/cy_task/interstitialDesc.html"));
        JSONObject task = new JSONObject(offer(activity, "getShowIntersTaskData", ""));
        assertEquals("popwindow", task.getString("enterType"));

        offer(activity, "startExcuteTask", "{\"enterType\":\"popwindow\"}");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("taskDetailKey", false));
        assertEquals("popwindow", detail.getStringExtra("locationTypeKey"));
        assertTrue(!dialog.isShowing());
    }

    // J27: detail page, start (the store for an app task), completion on resume after the experience time, reward
    @Test
    public void doingATaskPaysItsRewardOnResume() throws Exception {
        startTasks();
        listenForRewards();
        WebActivity page = openTaskList();
        offer(page, "gotoTaskDetial", "task_app");
        assertTrue(loadedPage(page.getWindow().getDecorView()).endsWith("/cy_task/taskdetail.html"));
        assertEquals("task_app", new JSONObject(offer(page, "getTaskDetailData", "")).getString("id"));

        offer(page, "startAction", "task_app");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(TaskState.RUNNING, todayTask("task_app").getTaskState());

        SelfAgent.onResume(activity); // too early: nothing yet
        assertTrue(rewards.isEmpty());
        offer(page, "startAction", "task_app");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        SelfAgent.onResume(activity);
        assertEquals(Integer.valueOf(50), rewards.get("coins"));
        assertEquals(TaskState.CLOSE, todayTask("task_app").getTaskState());
        waitFor(() -> taskEvent("9", "task_app") && taskEvent("10", "task_app"));
    }

    // J27: setTaskFinished completes a task on the host app itself
    @Test
    public void setTaskFinishedCompletesTheMatchingTask() {
        serverConfig("{\"task\":[{\"ad_pubid\":\"p1\",\"tasks\":[{\"id\":\"com.cy.signin\",\"weight\":1,\"task_content\":"
                + "{\"tasktype\":\"app\",\"target_id\":\"com.cy\",\"todo\":{\"0\":{\"rewards_name\":\"gems\",\"rewards_count\":5,"
                + "\"isVerificationByApp\":true}}}}]}]}");
        startTasks();
        listenForRewards();
        SelfAgent.hasOffer(0);
        SelfAgent.hasOffer(0);
        TaskAgent.setTaskFinished("com.cy.other", true);
        assertTrue(rewards.isEmpty());
        TaskAgent.setTaskFinished("com.cy.signin", true);
        assertEquals(Integer.valueOf(5), rewards.get("gems"));
    }

    // J28: the task interstitial through the self interstitial slot (boost mode "task only"), the banner and native views
    @Test
    public void taskViewsShowTheirTemplates() {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"boost_ctrl\":[{\"adtype\":\"interstitial\",\"weight\":\"0:1\",\"priority\":0}]}}}");
        startTasks();
        TaskAgent.hasNativeTaskData(); // the first check starts the task_delay clock
        assertTrue(TaskAgent.hasNativeTaskData());
        View banner = TaskAgent.getTaskBannerView(2, null);
        assertTrue(loadedPage(banner).endsWith("/cy_task/banner.html"));
        View nativeView = TaskAgent.getTaskNativeView(null);
        assertTrue(loadedPage(nativeView).endsWith("/cy_task/nativeDesc.html"));
        InterstitialAd2 slot = new InterstitialAd2();
        slot.load(activity);
        assertTrue(InterstitialAd2.hasAd(null));
        slot.show("main");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(loadedPage(ShadowDialog.getLatestDialog().getWindow().getDecorView()).endsWith("/cy_task/interstitialDesc.html"));
    }

    // J29: a window event reaches the event log
    @Test
    public void windowEventIsReported() {
        startTasks();
        TaskAgent.statisticalWindowEvent("Pre_ShowWindow");
        waitFor(() -> taskEvent("201", null));
    }
}
