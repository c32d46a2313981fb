/*
 * Static handlers that the page script reaches through the bridge under the module name "offer".
 * Each takes the activity and a string from the page and returns text, a number, a boolean or
 * nothing. They cover the offer list (loading and reporting, opening a task, going back, exiting)
 * and the detail page (loading, starting, copying text). They also serve ad slot data, header
 * attributes and screen facts. Detail handlers find the current actuator through the location type
 * stored in PluginCache under "detailLocationTypeKey", while a list click saves its actuator under
 * "list".
 */
package com.cy.task.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cy.task.actuator.TaskActuator;
import com.cy.task.actuator.TaskActuatorFactory;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.data.PluginCache;
import com.cy.task.data.TaskDataStore;
import com.cy.task.data.TaskReporter;
import com.cy.task.manager.LangParser;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskState;
import com.cy.task.util.TaskUtils;
import com.cy.task.view.TaskShowMsg;
import com.cy.task.view.WebActivity;
import com.cy.util.AppLog;
import com.cy.util.DeviceUtil;
import com.cy.util.bridge.BridgeModule;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用offer组件
 *
 */
public class OfferModule implements BridgeModule {

    private static final String TAG = "Task_OfferModule";

    /**
     * 任务列表数据
     */
    public static String getOfferDatas(WebActivity activity, String result) {
        AppLog.logInfo(TAG + " load task list data");
        List<Task> list = (List<Task>) TaskPresenter.getInstance().prepareTask(true, TaskConstants.TASK_LIST_TYPE, "list");
        // isBack limits the list report to the first load for this activity; listBlocked
        // suppresses the report but still sets the flag.
        if(activity != null && !activity.isBack){
            if (!TaskConstants.listBlocked) {
                TaskReporter.getInstance().reportTaskList(list);
            }
            activity.isBack = true;
        }
        // A null or empty list finishes the activity, yet the data built from that list is still
        // returned to the page.
        if ((list == null || list.size() <= 0) && activity != null) {
            activity.finish();
        }
        return TaskPresenter.getInstance().getTaskData(true, list);
    }

    /**
     * 点击任务
     */
    public static void gotoTaskDetial(WebActivity context, String taskId) {
        // Any exception along the way, such as a missing task, is printed and the click has no
        // further effect.
        try {
            AppLog.logInfo(TAG + " click task list, taskId:" + taskId);
            Task task = TaskDataStore.getInstance().getTaskById(taskId);
            TaskActuator actuator = TaskActuatorFactory.createActuator(task);
            actuator.setTask(task);
            //触发地点
            task.setShowLocationType("list");
            // Set before saving and executing, so the reports and later detail lookups see the
            // list as the source, because reportTaskEvent reads the task's enter type.
            task.setEnterType(TaskConstants.TASK_LIST_ENTER_TYPE);
            //save task actuator
            TaskDataStore.getInstance().saveActuator("list", actuator);
            TaskPresenter.getInstance().executeTask(context, actuator, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务详情
     */
    public static String getTaskDetailData(WebActivity context, String taskid) {
        // Tasks are synced before the actuator is read.
        TaskPresenter.getInstance().syncTasks(false);
        String showDetailType = PluginCache.getInstance().getString("detailLocationTypeKey");
        // Finds the actuator saved by whichever flow opened the detail page, for example "list"
        // after a list click.
        TaskActuator actuator = TaskActuatorManager.getInstance().getActuator(showDetailType);
        String taskDetail = null;
        if (actuator != null) {
            Task task = actuator.getTask();
            AppLog.logInfo(TAG + " load show detail task data，task id:" + task.getId());
            taskDetail = TaskPresenter.getInstance().getTaskData(false, task);
        }
        return taskDetail;
    }

    /**
     * 详情内执行
     */
    public static void startAction(WebActivity context, String taskId) {
        AppLog.logInfo(TAG + " click detail page button, taskId:" + taskId);
        String detailLocationTypeStr = PluginCache.getInstance().getString("detailLocationTypeKey");
        TaskActuator actuator = TaskActuatorManager.getInstance().getActuator(detailLocationTypeStr);
        if (actuator != null) {
            // After the actuator runs, the task is marked RUNNING and stored, and
            // TaskStatusChecker treats RUNNING as executable.
            TaskPresenter.getInstance().executeTask(context, actuator, false);

            Task task = actuator.getTask();
            if (task != null) {
                task.setTaskState(TaskState.RUNNING);
                TaskDataStore.getInstance().updateTask(task);
            }
        }
    }

    /**
     * 返回任务列表
     */
    public static void gotoOffer(WebActivity context, String taskId) {
        AppLog.logInfo(TAG + " gotoOffer");
        String detailLocationTypeStr = PluginCache.getInstance().getString("detailLocationTypeKey");
        // Finishes the activity when the detail page was not opened from the list or the list is
        // hidden; otherwise it switches back to the list in the same activity.
        if (!"list".equals(detailLocationTypeStr) || TaskUtils.isTaskListHidden()) {
            context.finish();
        }else {
            if (context != null) {
                context.showTaskList();
            }
        }
    }

    public static void identifyingCode(WebActivity context, String taskId) {

    }

    /**
     * 活动说明
     */
    public static void showRuleDetailCallBack(WebActivity activity, String code) {
        AppLog.logInfo(TAG + " show rule now");
        TaskPresenter.getInstance().syncTasks(false);
        if(activity != null){
            // Only sets a flag on the activity; the rule is not shown here.
            activity.showRule = true;
        }
    }

    /**banner展示 */
    public static String getShowBannerTaskData(Activity activity, String code) {
        // Banner and native slots use fixed location keys, while the interstitial key comes from
        // TaskUtils.
        return TaskDataStore.getInstance().loadTaskData("sdk_banner");
    }

    /**
     * 原生展示
     */
    public static String getShowNativeTaskData(Activity activity, String code) {
        return TaskDataStore.getInstance().loadTaskData("sdk_native");
    }

    /**
     * 插页展示
     */
    public static String getShowIntersTaskData(Activity activity, String code) {
        String showInterstitialLocation = TaskUtils.getInterstitialLocation();
        return TaskDataStore.getInstance().loadTaskData(showInterstitialLocation);
    }

    /**-----------------------sdk 调用----------------------*/

    /**
     * 执行单个任务
     */
    public static void startExcuteTask(Activity activity, String action) {
        try {
            AppLog.logInfo(TAG + " execute single task, msg:" + action);
            // action must be JSON such as {"enterType":"x"}, which picks the actuator saved under
            // "x"; a missing key gives "". Bad JSON and a missing actuator are both caught and
            // printed.
            JSONObject jsonObject = new JSONObject(action);
            String enterType = jsonObject.optString("enterType");
            TaskActuator actuator = TaskDataStore.getInstance().getActuator(enterType);
            Task task = actuator.getTask();
            // Invalid tasks are skipped silently; a valid one gets the enter type as its location
            // before it runs.
            if (!TaskUtils.isTaskInvalid(task)) {
                //触发地点
                task.setShowLocationType(enterType);
                TaskPresenter.getInstance().executeTask(activity, actuator, true);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**退出任务列表*/
    public static void exit(WebActivity activity , String exit){
        if(activity != null) {
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 任务详情内---复制
     */
    public static void copyToClipboard(WebActivity context, String taskId) {
        AppLog.logInfo(TAG + " copyToClipboard");
        // An empty id does nothing; only today's task list is searched.
        if (!TextUtils.isEmpty(taskId)) {
            List<Task> taskList = TaskDataStore.getInstance().getTodayTaskList();
            Task task = TaskDataStore.getInstance().findTaskById(taskList, taskId);
            ExperienceInfo info = TaskUtils.getExperienceInfo(task);
            // Without experience info nothing is copied, shown or reported.
            if (info != null) {
                TaskUtils.copyText(context, info.getDetailCopy());
                String copyText = LangParser.getInstance().getCopySuccessText();
                TaskShowMsg.getInstance().showCopySuccessMsg(context, copyText);
                TaskReporter.getInstance().reportCopy(task);
            }
        }
    }

    /**
     * 任务列表顶部
     */
    public static String getHeadAttribute(WebActivity context, String code) {
        String value = "";
        try{
            Map<String, String> map = TaskDataStore.getInstance().getTaskListHead();
            LangParser parser = LangParser.getInstance();
            JSONObject object = new JSONObject();
            // With no head map, a default title and a fixed red color are used; otherwise every
            // entry is copied as is, except "backgroudimg", which goes through resolveImageUrl.
            if (map == null) {
                object.put("headTitle", parser.getHeadTitle());
                object.put("backgroudColor", "#DC2625");
            } else {
                for (String key : map.keySet()) {
                    if (key.equals("backgroudimg")) {
                        object.put(key, TaskUtils.resolveImageUrl(map.get(key)));
                    } else {
                        object.put(key, map.get(key));
                    }
                }
            }

            //添加其它必要属性
            object.put("earnRewards", parser.getEarnRewards());
            object.put("copyButton", parser.getCopyButton());
            object.put("headDetail", parser.getHeadDetail());

            // A JSONException leaves the result as the empty string.
            value = object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 是否平板
     */
    public static boolean isPad(Activity activity, String code) {
        // A null activity reports false.
        return activity != null ? DeviceUtil.isLargeScreen(activity) : false;
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth(Activity activity, String code) {
        int screenWidth = 0;
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // The width is in dp, pixels divided by density and truncated: 1080 px at density 3.0
            // gives 360; any exception gives 0.
            screenWidth = (int) (metrics.widthPixels / metrics.density);
            AppLog.logInfo("Task_OfferModule ScreenWidth:" + screenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight(Activity activity, String code) {
        int screenHeight = 0;
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Same as the width in dp: 2340 px at density 3.0 gives 780; any exception gives 0.
            screenHeight = (int) (metrics.heightPixels / metrics.density);
            AppLog.logInfo("Task_OfferModule ScreenWidth:" + screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }


    /**
     * 是否手机竖屏
     */
    public static boolean isPortrait(Activity activity, String code) {
        boolean isPortrait = true;
        try {
            int orientation = activity.getResources().getConfiguration().orientation;
            // Only landscape gives false, so square or undefined orientations count as portrait,
            // and an exception leaves the default true.
            isPortrait = ( orientation == Configuration.ORIENTATION_LANDSCAPE ? false : true );
        }catch (Exception e){
            e.printStackTrace();
        }
        return isPortrait;
    }

    @Override
    public String getModuleName() {
        // The name the bridge uses for this module.
        return "offer";
    }

}
