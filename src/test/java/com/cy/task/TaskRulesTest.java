package com.cy.task;

import android.content.pm.PackageInfo;

import com.cy.SDKAgent;
import com.cy.pelbeza.SelfAgent;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.BranchIndex;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskRulesTest extends TaskTestBase {

    private static List<String> todayIds() {
        List<String> ids = new ArrayList<String>();
        for (Task task : TaskDataStore.getInstance().getTodayTaskList()) {
            ids.add(task.getId());
        }
        return ids;
    }

    private void checkTasks() {
        SelfAgent.hasOffer(0);
        SelfAgent.hasOffer(0);
    }

    @Test
    public void todaysTasksKeepTheDailyLimitAndLeaveOutInstalledApps() {
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"max_task_daily\":3}}}");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        startTasks();
        checkTasks();
        assertEquals("[task_follow, task_read, task_shop]", todayIds().toString());
    }

    @Test
    public void aClosedTaskMovesToItsNextStepAfterTheStepsStartTime() throws Exception {
        startTasks();
        listenForRewards();
        WebActivity page = openTaskList().get();
        offer(page, "gotoTaskDetial", "task_app");
        offer(page, "startAction", "task_app");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        SelfAgent.onResume(activity);
        assertEquals(TaskState.CLOSE, todayTask("task_app").getTaskState());

        SelfAgent.showOffer(0, "offer"); // step 2 starts 3600 s after the close
        assertEquals(TaskState.CLOSE, todayTask("task_app").getTaskState());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3600));
        SelfAgent.showOffer(0, "offer");
        Task task = todayTask("task_app");
        assertEquals(TaskState.ACTIVITY, task.getTaskState());
        assertEquals(BranchIndex.INDEX_TWO, TaskUtils.getExperienceInfo(task).getBranchIndex());
        assertEquals(20, new JSONObject(TaskDataStore.getInstance().buildTaskString(false, task)).getInt("rewards_count"));
    }

    @Test
    public void aRewardSetBySetRewardsReplacesItsTasksReward() {
        SDKAgent.setRewards("task_read", "gems", "gem.png", 99, 1f);
        startTasks();
        checkTasks();
        assertEquals("gems", TaskUtils.getExperienceInfo(todayTask("task_read")).getRewardsName());
        assertEquals(99, TaskUtils.getExperienceInfo(todayTask("task_read")).getRewardsCount());
        assertEquals("coins", TaskUtils.getExperienceInfo(todayTask("task_follow")).getRewardsName());
    }

    @Test
    public void hostSettingsReachTheTaskPages() throws Exception {
        SDKAgent.setTaskListHead("head.png", "My tasks", "#123456");
        SDKAgent.setCoinCurrency(2f);
        SDKAgent.setRewardsIcon("reward.png");
        startTasks();
        WebActivity page = openTaskList().get();
        JSONObject head = new JSONObject(offer(page, "getHeadAttribute", ""));
        assertEquals("My tasks", head.getString("headTitle"));
        assertEquals("#123456", head.getString("backgroudColor"));
        assertTrue(head.getString("backgroudimg").endsWith("/res/1/head.png"));
        JSONObject first = new JSONObject(offer(page, "getOfferDatas", "")).getJSONArray("list").getJSONObject(0);
        assertEquals(100, first.getInt("rewards_count"));
        assertTrue(first.getString("rewards_icon").endsWith("/res/1/reward.png"));
    }
}
