package com.cy.task;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cy.R;
import com.cy.SDKAgent;
import com.cy.plugin.SdkConfig;
import com.cy.task.util.TaskState;
import com.cy.task.view.TaskPopWindow;
import com.cy.task.view.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskJobsTest extends TaskTestBase {

    private static Dialog shownPopUp() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskPopWindow && dialog.isShowing());
        return dialog;
    }

    /** Closes the pop-up shown last; its dismiss listener runs from the main looper. */
    private static void closePopUp() {
        shownPopUp().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J25: hasOffer (all four forms) and showOffer (all three) with the task system selected: the task list on today's tasks
    @Test
    public void taskListShowsTodaysTasksThroughTheBridge() throws Exception {
        startTasks();
        assertEquals(1, SdkConfig.offerMode);
        assertTrue(SDKAgent.hasOffer() && SDKAgent.hasOffer(0) && SDKAgent.hasOffer(0, true)
                && SDKAgent.hasOffer(0, false, "popwindow"));
        SDKAgent.showOffer();
        SDKAgent.showOffer(0);
        for (int i = 0; i < 2; i++) {
            assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        WebActivity page = openTaskList().get(); // showOffer(0, "offer")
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

    // J26: showOfferTask (all four forms) opens the pop-up for its location; its start opens the task's detail
    @Test
    public void popUpShowsATaskForItsLocation() throws Exception {
        startTasks();
        SDKAgent.hasOffer();
        SDKAgent.showOfferTask();
        closePopUp();
        SDKAgent.showOfferTask(0);
        closePopUp();
        SDKAgent.showOfferTask(0, "offer");
        closePopUp();
        SDKAgent.showOfferTask(0, "offer", "level_end");
        Dialog dialog = shownPopUp();
        assertTrue(loadedPage(dialog.getWindow().getDecorView()).endsWith("/cy_task/interstitialDesc.html"));
        JSONObject task = new JSONObject(offer(activity, "getShowIntersTaskData", ""));
        assertEquals("level_end", task.getString("enterType"));

        offer(activity, "startExcuteTask", "{\"enterType\":\"level_end\"}");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra("taskDetailKey", false));
        assertEquals("level_end", detail.getStringExtra("locationTypeKey"));
        assertTrue(!dialog.isShowing());
    }

    // J27: detail page, start (the store for an app task), completion on the host's resume after the experience
    // time, the reward to setTaskRewardsListener's listener and, with isOpenTaskRemindDialog, in the list's dialog
    @Test
    public void doingATaskPaysItsRewardOnResume() throws Exception {
        startTasks();
        listenForRewards();
        SDKAgent.isOpenTaskRemindDialog(true);
        ActivityController<WebActivity> list = openTaskList();
        WebActivity page = list.get();
        offer(page, "gotoTaskDetial", "task_app");
        assertTrue(loadedPage(page.getWindow().getDecorView()).endsWith("/cy_task/taskdetail.html"));
        assertEquals("task_app", new JSONObject(offer(page, "getTaskDetailData", "")).getString("id"));

        offer(page, "startAction", "task_app");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
        assertEquals("com.android.vending", started.getPackage());
        assertEquals(TaskState.RUNNING, todayTask("task_app").getTaskState());

        host.pause().resume(); // too early: nothing yet
        assertTrue(rewards.isEmpty());
        offer(page, "startAction", "task_app");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        host.pause().resume();
        assertEquals(Integer.valueOf(50), rewards.get("coins"));
        assertEquals(TaskState.CLOSE, todayTask("task_app").getTaskState());
        list.pause().resume();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.cy_tv_rewards_msg);
        assertEquals("+50 coins", message.getText().toString());
        waitFor(() -> taskEvent("9", "task_app") && taskEvent("10", "task_app"));
    }

    // J27: setTaskFinished completes a task on the host app itself; with no rewards listener the reward
    // (setRewardsCount's, for a step that names no count) goes to setTaskActivedListener's listener
    @Test
    public void setTaskFinishedCompletesTheMatchingTask() {
        serverConfig("{\"task\":[{\"ad_pubid\":\"p1\",\"tasks\":[{\"id\":\"com.cy.signin\",\"weight\":1,\"task_content\":"
                + "{\"tasktype\":\"app\",\"target_id\":\"com.cy\",\"todo\":{\"0\":{\"rewards_name\":\"gems\","
                + "\"isVerificationByApp\":true}}}}]}]}");
        SDKAgent.setRewardsCount(5);
        startTasks();
        final List<Integer> coins = new ArrayList<Integer>();
        SDKAgent.setTaskActivedListener((context, count) -> coins.add(count));
        SDKAgent.hasOffer();
        SDKAgent.hasOffer();
        SDKAgent.setTaskFinished("com.cy.other", true);
        assertTrue(coins.isEmpty());
        SDKAgent.setTaskFinished("com.cy.signin", true);
        assertEquals("[5]", coins.toString());
    }

    // J28: the task interstitial through SDKAgent.showInterstitial's self slot (boost mode "task only"); the task
    // banner and native views, which no slot routes to
    @Test
    public void taskViewsShowTheirTemplates() {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"boost_ctrl\":[{\"adtype\":\"interstitial\",\"weight\":\"0:1\",\"priority\":0}]}}}");
        startTasks();
        assertTrue(TaskAgent.hasNativeTaskData());
        View banner = TaskAgent.getTaskBannerView(2, null);
        assertTrue(loadedPage(banner).endsWith("/cy_task/banner.html"));
        View nativeView = TaskAgent.getTaskNativeView(null);
        assertTrue(loadedPage(nativeView).endsWith("/cy_task/nativeDesc.html"));
        SDKAgent.showInterstitial("main", 2); // 2: the self slot when the config opens it for the page
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(loadedPage(ShadowDialog.getLatestDialog().getWindow().getDecorView()).endsWith("/cy_task/interstitialDesc.html"));
    }

    // J29: a window event reaches the event log
    @Test
    public void windowEventIsReported() {
        startTasks();
        SDKAgent.statisticalWindowEvent("Pre_ShowWindow");
        waitFor(() -> taskEvent("201", null));
    }
}
