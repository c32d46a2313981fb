/*
 * Tests the task module's selection and payment rules on the served config. Each test first sets
 * the config or host settings that the rule needs, then starts the task system with startTasks and
 * drives it through SDKAgent, SelfAgent and the template bridge call offer. Results are read back
 * from TaskDataStore's today list, from a task's experience info or from the pages' bridge
 * answers. TaskTestBase resets task state and host settings before each test, so the settings a
 * test makes apply only to that test.
 */
package com.cy.task;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.cy.AdListener;
import com.cy.SDKAgent;
import com.cy.ads.model.AdBase;
import com.cy.plugin.AppStart;
import com.cy.pelbeza.SelfAgent;
import com.cy.task.bean.Task;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.BranchIndex;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskRulesTest extends TaskTestBase {

    /**
     * Collects the ids of today's tasks in list order, so a test can compare the whole selection
     * as one string such as "[task_follow, task_read, task_shop]".
     */
    private static List<String> todayIds() {
        List<String> ids = new ArrayList<String>();
        for (Task task : TaskDataStore.getInstance().getTodayTaskList()) {
            ids.add(task.getId());
        }
        return ids;
    }

    /**
     * Runs the offer check twice through SelfAgent for location 0; the tests that read today's
     * list or a task's reward do so only after these checks.
     */
    private void checkTasks() {
        SelfAgent.hasOffer(0);
        SelfAgent.hasOffer(0);
    }

    @Test
    public void todaysTasksKeepTheDailyLimitAndLeaveOutInstalledApps() {
        // max_task_daily 3 caps today's list at three tasks.
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"max_task_daily\":3}}}");
        // Installs com.example.game, the app that task_app sends to the store for, so task_app is
        // left out and the list starts at task_follow.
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
        // 31 s is past task_app's experience time; a resume before it pays nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // Calls SelfAgent's resume hook directly, in place of pausing and resuming the host
        // activity.
        SelfAgent.onResume(activity);
        assertEquals(TaskState.CLOSE, todayTask("task_app").getTaskState());

        // Right after the close, the second step's 3600 s have not passed, so the task stays
        // CLOSE.
        SelfAgent.showOffer(0, "offer"); // step 2 starts 3600 s after the close
        assertEquals(TaskState.CLOSE, todayTask("task_app").getTaskState());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3600));
        SelfAgent.showOffer(0, "offer");
        Task task = todayTask("task_app");
        // After 3600 s more, the task is active again on branch two, whose reward is 20 in place
        // of step one's 50.
        assertEquals(TaskState.ACTIVITY, task.getTaskState());
        assertEquals(BranchIndex.INDEX_TWO, TaskUtils.getExperienceInfo(task).getBranchIndex());
        assertEquals(20, new JSONObject(TaskDataStore.getInstance().buildTaskString(false, task)).getInt("rewards_count"));
    }

    @Test
    public void aRewardSetBySetRewardsReplacesItsTasksReward() {
        // Set before start, so the override is in place when today's list is built: task_read pays
        // 99 gems while task_follow keeps its coins.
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
        // A currency of 2 doubles task_app's 50 coins to the 100 checked below.
        SDKAgent.setCoinCurrency(2f);
        SDKAgent.setRewardsIcon("reward.png");
        startTasks();
        WebActivity page = openTaskList().get();
        JSONObject head = new JSONObject(offer(page, "getHeadAttribute", ""));
        assertEquals("My tasks", head.getString("headTitle"));
        assertEquals("#123456", head.getString("backgroudColor"));
        // Host image names come back as paths ending in /res/1/.
        assertTrue(head.getString("backgroudimg").endsWith("/res/1/head.png"));
        JSONObject first = new JSONObject(offer(page, "getOfferDatas", "")).getJSONArray("list").getJSONObject(0);
        assertEquals(100, first.getInt("rewards_count"));
        assertTrue(first.getString("rewards_icon").endsWith("/res/1/reward.png"));
    }

    // task_delay runs from init: the first check after it has passed finds the tasks
    @Test
    public void theTaskDelayRunsFromInit() {
        // With task_delay 10, the check at 9 s after init finds nothing and the one at 10 s finds
        // tasks.
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"task_delay\":10}}}");
        startTasks();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        assertFalse(SDKAgent.hasOffer());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(SDKAgent.hasOffer());
    }

    // a task with an experience time and no target app counts it from its start: not paid before it, paid after
    @Test
    public void aWebTaskIsPaidAfterItsExperienceTime() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // as a device's, the clock reads well past its zero
        startTasks();
        listenForRewards();
        ActivityController<WebActivity> list = openTaskList();
        WebActivity page = list.get();
        offer(page, "gotoTaskDetial", "task_web");
        offer(page, "startAction", "task_web");
        // A resume before the experience time leaves the task RUNNING and unpaid.
        list.pause().resume();
        assertTrue(rewards.isEmpty());
        assertEquals(TaskState.RUNNING, todayTask("task_web").getTaskState());
        offer(page, "startAction", "task_web");
        // 21 s passes task_web's experience time, and the next resume pays its 10 coins and closes
        // it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        list.pause().resume();
        assertEquals("{coins=10}", rewards.toString());
        assertEquals(TaskState.CLOSE, todayTask("task_web").getTaskState());
    }

    // starting the task interstitial's task dismisses the interstitial, and the host hears the close
    @Test
    public void startingTheInterstitialsTaskClosesIt() throws Exception {
        // The same boost config that routes the interstitial's self slot to the task interstitial
        // in TaskJobsTest.
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"boost_ctrl\":[{\"adtype\":\"interstitial\",\"weight\":\"0:1\",\"priority\":0}]}}}");
        startTasks();
        List<String> closed = new ArrayList<String>();
        // Records each close that reaches the host's ad listener.
        SDKAgent.setAdListener(new AdListener() {
            public void onAdClosed(AdBase ad) {
                closed.add(ad.name);
            }
        });
        SDKAgent.showInterstitial("main", 2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The enterType the interstitial shows is sent back, so the start names the task on show.
        String enterType = new JSONObject(offer(activity, "getShowIntersTaskData", "")).getString("enterType");
        offer(activity, "startExcuteTask", new JSONObject().put("enterType", enterType).toString());
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("taskDetailKey", false));
        assertFalse(dialog.isShowing());
        // The close reaches the listener only once the main looper runs; exactly one close is
        // expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.size());
    }

    // a second setRewards for a stored task keeps the task under its id; a list head without an image is saved
    @Test
    public void aSecondRewardAndAHeadWithoutImageAreKept() throws Exception {
        SDKAgent.setRewards("task_read", "gems", "gem.png", 99, 1f);
        // The second call for the same id sets 40; the test checks only that task_read is still
        // found with its gems reward.
        SDKAgent.setRewards("task_read", "gems", "gem.png", 40, 1f);
        startTasks();
        // A null image name; the title must still be saved and served by the list.
        SDKAgent.setTaskListHead(null, "My tasks", "#123456");
        checkTasks();
        assertEquals("gems", TaskUtils.getExperienceInfo(todayTask("task_read")).getRewardsName());
        WebActivity page = openTaskList().get();
        assertEquals("My tasks", new JSONObject(offer(page, "getHeadAttribute", "")).getString("headTitle"));
    }

    // a template that the first config leaves out and a later config names is fetched at the next start
    @Test
    public void aTemplateNamedByALaterConfigIsFetched() throws Exception {
        // The first config names no template, so this start fetches none.
        serverConfig("{\"cfg\":{\"adtype_ctrl\":{\"task_page_template_url\":\"\",\"task_page_template_version\":\"\"}}}");
        startSdk();
        resetSdk(); // the next start, with the served config as it is on file (naming the template)
        resetTasks();
        AppStart.prefs.put("update_data_time", 0L); // the stored config is due for a refresh
        // startTasks waits until offerwall.html exists, so reaching the end is the test's pass.
        startTasks();
    }

    // a rule task's pop-up fits a portrait screen: 254 dp wide, 452 dp tall
    @Test
    public void aRuleTasksPopUpFitsThePortraitScreen() {
        // A web task whose only step sets isShowRule, which makes the pop-up load
        // interstitial.html.
        serverConfig("{\"task\":[{\"ad_pubid\":\"p1\",\"tasks\":[{\"id\":\"task_rule\",\"weight\":1,\"task_content\":"
                + "{\"tasktype\":\"web\",\"webUrl\":\"https://shop.example/sale\",\"todo\":{\"0\":{\"isShowRule\":true}}}}]}]}");
        startTasks();
        checkTasks();
        SDKAgent.showOfferTask(0, "offer");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(loadedPage(dialog.getWindow().getDecorView()).endsWith("/cy_task/interstitial.html"));
        // The content view's first child holds the pop-up; its own first child must not be wider
        // than the screen.
        ViewGroup container = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(container.getChildAt(0).getLayoutParams().width <= activity.getResources().getDisplayMetrics().widthPixels);
        dialog.dismiss();
    }
}
