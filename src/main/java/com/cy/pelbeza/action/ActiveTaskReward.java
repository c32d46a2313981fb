/*
 * Keeps a persisted list of ad tasks (follow or install) that users started by clicking, and turns
 * finished ones into coin rewards. Clicks call addTask, which skips duplicates and saves the list
 * under the "taskAdDatas" preference key; loadTasks reads that list back and starts a background
 * thread that settles rewards once a minute. Settlement adds up coins for eligible unfinished
 * tasks and passes the total to a callback or the SDK listener. isTaskCompleted checks finished
 * tasks so an ad already done can be treated as expired. All methods that touch the list are
 * synchronized on the class.
 */
package com.cy.pelbeza.action;

import android.text.TextUtils;

import com.cy.pelbeza.AdConfig2;
import com.cy.pelbeza.PlacementIds;
import com.cy.pelbeza.SelfAgent;
import com.pelbeza.model.SelfAdData;
import com.pelbeza.model.TaskData;
import com.cy.plugin.AppStart;
import com.cy.plugin.RewardCallback;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public final class ActiveTaskReward {

    /**
     * 保存本地任务列表
     */
    private static List<TaskData> tasks = new ArrayList<>();

    /**
     * Loops forever, sleeping 60000 ms before each settlement with a null callback, so timed
     * rewards always go to SelfAgent.activeListener.
     */
    private static Runnable rewardTimer = new Runnable() {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000 * 60);
                    settleRewards(null);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the loop carries on, so interrupting this
                    // thread does not stop it.
                    e.printStackTrace();
                }
            }
        }
    };

    public static void init() {
        loadTasks();
    }

    public static void execute(RewardCallback callback) {
        settleRewards(callback);
    }

    public static boolean isExpired(SelfAdData adData) {
        return isTaskCompleted(adData);
    }

    /**
     * Replaces the in-memory list with the saved copy, then starts a timer thread; every call,
     * including through init, starts one more thread.
     */
    public static synchronized void loadTasks() {
        try {
            tasks.clear();
            List<TaskData> list = (List<TaskData>) AppStart.prefs.get("taskAdDatas");
            if (list != null)
                tasks.addAll(list);

            startRewardTimer();
        } catch (Exception e) {
            AppLog.logError("init task data error", e);
        }
    }

    private static void startRewardTimer() {
        new Thread(rewardTimer).start();
    }

    /**
     * A follow task counts as a duplicate when its feature matches and either a non-empty socialid
     * or a non-empty pageid also matches; an install task counts as a duplicate when a non-empty
     * pkgname matches. When adData is null no entry can match, so a task holding only adtype and a
     * start time is added.
     */
    public static synchronized void addTask(SelfAdData adData, String adtype) {
        boolean isAdd = true;
        for (TaskData task : tasks) {
            if (adData != null && PlacementIds.followPlacement.equals(task.tasktype) && PlacementIds.followPlacement.equals(adData.tasktype)) {
                if (!(!TextUtils.isEmpty(adData.socialid) && !TextUtils.isEmpty(adData.feature) && adData.socialid.equals(task.socialid)
                        && adData.feature.equals(task.feature)) &&
                        !(!TextUtils.isEmpty(adData.pageid) && !TextUtils.isEmpty(adData.feature) && adData.pageid.equals(task.pageid) && adData.feature.equals(task.feature))) {
                    continue;
                }
            } else if (adData != null && PlacementIds.installPlacement.equals(task.tasktype) && PlacementIds.installPlacement.equals(adData.tasktype)) {
                if (TextUtils.isEmpty(adData.pkgname) || !adData.pkgname.equals(task.pkgname))
                    continue;
            } else {
                continue;
            }

            isAdd = false;
            break;
        }

        if (isAdd) {
            TaskData task = new TaskData();
            if (adData != null) {
                task.tasktype = adData.tasktype;
                task.pkgname = adData.pkgname;
                task.feature = adData.feature;
                task.socialid = adData.socialid;
                task.pageid = adData.pageid;
                task.page = adData.page;
                task.duration = adData.duration;
                task.coins = adData.coins;
                task.res = adData.res;
                task.ad_pubid = adData.ad_pubid;
            }
            task.adtype = adtype;
            task.taskStartTime = System.currentTimeMillis();
            // add task
            tasks.add(task);
            // The whole list is saved again after each add, so a restart can reload it in
            // loadTasks.
            AppStart.prefs.putObject("taskAdDatas", tasks);
        }
    }

    /**
     * Only tasks with result false whose hasTaskResult() is true and whose adtype is the offer or
     * task placement count. Each adds coins times AdConfig2.coinCurrency, e.g. 5 coins at a rate
     * of 10 adds 50. An explicit callback takes priority over the global listener, and nothing is
     * paid when the total is 0.
     */
    public static synchronized void settleRewards(RewardCallback callback) {
        try {
            int totalCoins = 0;
            int count = 0;
            for (TaskData ttask : tasks) {
                if (!ttask.result) {
                    if (ttask.hasTaskResult()) {
                        if (PlacementIds.offerPlacement.equals(ttask.adtype) || PlacementIds.taskPlacement.equals(ttask.adtype)) {
                            // offer, or a follow task clicked through clickTask
                            count++;
                            AppLog.logInfo("taskAdDatas of " + count + " coins = " + ttask.coins * AdConfig2.coinCurrency);
                            totalCoins += ttask.coins * AdConfig2.coinCurrency;
                        }
                    }
                }
            }

            AppLog.logInfo("taskAdDatas Constant.exchange=" + AdConfig2.coinCurrency);
            AppLog.logInfo("taskAdDatas totalCoins=" + totalCoins);

            if (totalCoins > 0) {
                if (callback != null) {
                    callback.onReward(AppStart.app, totalCoins);
                } else {
                    if (SelfAgent.activeListener != null)
                        SelfAgent.activeListener.onReward(AppStart.app, totalCoins);
                }
            }

            AppStart.prefs.putObject("taskAdDatas", tasks);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Unlike addTask, only tasks with result true are checked, using the same follow and install
     * matching; a null adData or any exception gives false.
     */
    public static synchronized boolean isTaskCompleted(SelfAdData adData) {
        if (adData == null) return false;

        try {
            for (TaskData task : tasks) {
                if (task != null && task.result) {
                    if (PlacementIds.followPlacement.equals(task.tasktype) && PlacementIds.followPlacement.equals(adData.tasktype)) {
                        if (!TextUtils.isEmpty(adData.socialid) && !TextUtils.isEmpty(adData.feature) && adData.socialid.equals(task.socialid)
                                && adData.feature.equals(task.feature)) {
                            return true;
                        } else if (!TextUtils.isEmpty(adData.pageid) && !TextUtils.isEmpty(adData.feature) && adData.pageid.equals(task.pageid) && adData.feature.equals(task.feature)) {
                            return true;
                        }
                    } else if (PlacementIds.installPlacement.equals(task.tasktype) && PlacementIds.installPlacement.equals(adData.tasktype)) {
                        if (!TextUtils.isEmpty(adData.pkgname) && adData.pkgname.equals(task.pkgname))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }
}
