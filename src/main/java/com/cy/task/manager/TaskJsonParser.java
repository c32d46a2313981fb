/*
 * Turns task JSON from the server into Task, TaskContent, ExperienceInfo, TaskTactics and
 * AdTypeConfig beans, and turns a Task back into one flat JSONObject. While parsing, each image
 * field is passed to ResourceDownloader, and display text goes through LangParser with the
 * caller's language map and language code. parseTaskInfo, parseTaskContent and parseTodoSteps each
 * read the same response separately, so the caller assembles the Task. parseTodoSteps borrows
 * reward settings from the specifyTasks map through applyRewardFallback. Most failures are caught
 * and printed, giving null or a partly filled result. syncTemplate writes a TemplateConfig into
 * PluginCache when the template path or version in the response changes.
 */
package com.cy.task.manager;

import android.text.TextUtils;

import com.cy.task.bean.AdTypeConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.bean.TaskTactics;
import com.cy.task.bean.TemplateConfig;
import com.cy.task.data.PluginCache;
import com.cy.task.data.ResourceDownloader;
import com.cy.task.util.BranchIndex;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless singleton: the only field is the eagerly created instance, so calls through
 * getInstance share no data with each other.
 */
public class TaskJsonParser {
   /**
    * Created when the class loads; the private constructor keeps this the only instance.
    */
   private static final TaskJsonParser instance = new TaskJsonParser();

    private TaskJsonParser() {}

    public static TaskJsonParser getInstance() {
        return instance;
    }

    public Task parseTaskInfo(JSONObject jResponse) {
        if (jResponse != null) {
            try {
                Task taskInfo = new Task();

                // optString, optInt, optLong and optBoolean give "", 0, 0 or false for a missing
                // key, so a response holding only "id" still yields a Task with default values.
                String taskId = jResponse.optString("id");
                taskInfo.setId(taskId);

                String taskName = jResponse.optString("name");
                taskInfo.setName(taskName);

                int taskVersion = jResponse.optInt("version");
                taskInfo.setVersion(taskVersion);

                long taskSaveTime = jResponse.optLong("taskSaveTime");
                taskInfo.setTaskSaveTime(taskSaveTime);

                boolean isTopTask = jResponse.optBoolean("isTopTask");
                taskInfo.setTopTask(isTopTask);

                boolean isPerfectTask = jResponse.optBoolean("isPerfectTask");
                taskInfo.setPerfectTask(isPerfectTask);

                int reliveTimes = jResponse.optInt("reliveTimes");
                taskInfo.setReliveTimes(reliveTimes);

                int reliveInterval = jResponse.optInt("reliveInterval");
                taskInfo.setReliveInterval(reliveInterval);

                boolean isHolidaySale = jResponse.optBoolean("isHolidaySale");
                taskInfo.setHolidaySale(isHolidaySale);

                String marketingTime = jResponse.optString("marketingTime");
                taskInfo.setMarketingTime(marketingTime);

                String expireTime = jResponse.optString("expireTime");
                taskInfo.setExpireTime(expireTime);

                boolean isSetReferrer = jResponse.optBoolean("isSetReferrer");
                taskInfo.setSetReferrer(isSetReferrer);

                String referrer = jResponse.optString("referrer");
                taskInfo.setReferrer(referrer);

                boolean isButtonStart = jResponse.optBoolean("isButtonStart");
                taskInfo.setButtonStart(isButtonStart);

                String showLocation = jResponse.optString("show_location");
                // An empty value or the literal text "null" (any case) both become "all" before
                // splitting, so the location list is built from a real value.
                if (TextUtils.isEmpty(showLocation) || showLocation.equalsIgnoreCase("null")) {
                    showLocation = "all";
                }
                List<String> showLocationList = TaskUtils.parseLocationTypes(showLocation);
                taskInfo.setLocationTypeList(showLocationList);

                // A missing or non-numeric weight reads as 0; only a positive remote weight is
                // logged.
                int weight = jResponse.optInt("weight");
                if (weight > 0) {
                    TaskUtils.logDebug("remote weight:" + weight + " taskId:" + taskInfo.getId());
                }
                // computeWeight runs last, so every field set above is already on the task it
                // receives; the stored weight is its result, not the raw remote value.
                int newWeight = TaskUtils.computeWeight(taskInfo, weight);
                taskInfo.setWeight(newWeight);

                return taskInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds a TaskContent from the nested "task_content" object and translates its display text.
     * jResponse must be non-null: only JSONException is caught, so a NullPointerException reaches
     * the caller.
     */
    public TaskContent parseTaskContent(JSONObject jResponse, Map<String, String> langMap, String lang) {
        TaskContent taskContent = null;
        try {
            taskContent = new TaskContent();
            LangParser langParser = LangParser.getInstance();
            // task_content is read as a string and parsed a second time. A missing key gives "",
            // which makes the JSONObject constructor throw, so the method returns null.
            String ctxJson = jResponse.optString("task_content");
            JSONObject ctx = new JSONObject(ctxJson);

            String icon = ctx.optString("icon");
            taskContent.setIcon(icon);
            // Each image value is stored and then passed to loadResource at once, even when it is
            // empty.
            ResourceDownloader.getInstance().loadResource(icon);

            String iconTips = ctx.optString("icon_tips");
            taskContent.setIconTips(iconTips);
            ResourceDownloader.getInstance().loadResource(iconTips);

            String promoteImg = ctx.optString("promote_img");
            taskContent.setPromoteImg(promoteImg);
            ResourceDownloader.getInstance().loadResource(promoteImg);

            String targetIcon = ctx.optString("target_icon");
            taskContent.setTargetIcon(targetIcon);
            ResourceDownloader.getInstance().loadResource(targetIcon);

            String sdkIntersPortraitImg = ctx.optString("sdk_inter_portrait_img");
            taskContent.setSdkIntersPortraitImg(sdkIntersPortraitImg);
            ResourceDownloader.getInstance().loadResource(sdkIntersPortraitImg);

            String sdkIntersLandscapeImg = ctx.optString("sdk_inter_landscape_img");
            taskContent.setSdkIntersLandscapeImg(sdkIntersLandscapeImg);
            ResourceDownloader.getInstance().loadResource(sdkIntersLandscapeImg);

            String sdkIntersSquareImg = ctx.optString("sdk_inter_square_img");
            // The square image goes into the PhotosText setter; putTaskContentFields reads it back
            // under the same "sdk_inter_square_img" key.
            taskContent.setSdkIntersPhotosTextImg(sdkIntersSquareImg);
            ResourceDownloader.getInstance().loadResource(sdkIntersSquareImg);

            String sdkNativePromoteImg = ctx.optString("sdk_native_promote_img");
            taskContent.setSdkNativePromoteImg(sdkNativePromoteImg);
            ResourceDownloader.getInstance().loadResource(sdkNativePromoteImg);

            String title = ctx.optString("title");
            // Only title, promote, promote_video and sdesc go through translate with langMap and
            // lang; the fields after them are stored as they appear in the JSON.
            taskContent.setTitle(langParser.translate(langMap, title, lang));

            String promote = ctx.optString("promote");
            taskContent.setPromote(langParser.translate(langMap, promote, lang));

            String promoteVideo = ctx.optString("promote_video");
            taskContent.setPromoteVideo(langParser.translate(langMap, promoteVideo, lang));

            String sdesc = ctx.optString("sdesc");
            taskContent.setsDesc(langParser.translate(langMap, sdesc, lang));

            String taskType = ctx.optString("tasktype");
            taskContent.setTaskType(taskType);

            String targetFeature = ctx.optString("target_feature");
            taskContent.setTargetFeature(targetFeature);

            String targetPkgName = ctx.optString("target_pkgname");
            taskContent.setTargetPkgName(targetPkgName);

            String targetId = ctx.optString("target_id");
            taskContent.setTargetId(targetId);

            String uri = ctx.optString("uri");
            taskContent.setUri(uri);

            String webUrl = ctx.optString("webUrl");
            taskContent.setWebUrl(webUrl);

            String browser = ctx.optString("browser");
            taskContent.setBrowser(browser);

            String appStore = ctx.optString("appstore");
            taskContent.setAppStore(appStore);

            boolean isRunByWebView = ctx.optBoolean("isRunByWebView");
            taskContent.setRunByWebView(isRunByWebView);

            String appStoreUri = ctx.optString("appstore_uri");
            taskContent.setAppStoreUri(appStoreUri);

            String appStoreName = ctx.optString("appstoreName");
            taskContent.setAppStoreName(appStoreName);

            String sdkInterStyle = ctx.optString("sdk_inter_style");
            taskContent.setSdkInterStyle(sdkInterStyle);

            String sdkNativeStyle = ctx.optString("sdk_native_style");
            taskContent.setSdkNativeStyle(sdkNativeStyle);

        } catch (JSONException e) {
            e.printStackTrace();
            taskContent = null;
        }
        return taskContent;
    }

    public List<ExperienceInfo> parseTodoSteps(Map<String, Task> specifyTasks, JSONObject jResponse, Map<String, String> langMap, String lang, String taskId) {
        List<ExperienceInfo> experiences = null;
        try {
            LangParser langParser = LangParser.getInstance();
            String ctxJson = jResponse.optString("task_content");
            JSONObject ctx = new JSONObject(ctxJson);
            String todoJson = ctx.optString("todo");
            JSONObject todo = new JSONObject(todoJson);
            List<String> keys = TaskUtils.getTodoKeys(todo);
            // When getTodoKeys returns null the result is null; an empty key list gives an empty
            // list instead.
            if (keys != null) {
                experiences = new ArrayList<>();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String todoContentJson = todo.optString(key);
                    // A step whose value is not valid JSON throws here and empties the whole
                    // result to null, not just that step.
                    JSONObject eJson = new JSONObject(todoContentJson);
                    ExperienceInfo experienceInfo = new ExperienceInfo();

                    String jsonRule = eJson.optString("rule");
                    experienceInfo.setRule(langParser.translate(langMap, jsonRule, lang));

                    String actionName = eJson.optString("action_name");
                    experienceInfo.setActionName(langParser.translate(langMap, actionName, lang));

                    String detailCopy = eJson.optString("detail_copy");
                    experienceInfo.setDetailCopy(langParser.translate(langMap, detailCopy, lang));

                    String detailDescribe = eJson.optString("detail_describe");
                    experienceInfo.setDetailDescribe(langParser.translate(langMap, detailDescribe, lang));

                    String rewardsName = eJson.optString("rewards_name");
                    experienceInfo.setRewardsName(langParser.translate(langMap, rewardsName, lang));

                    String detailDescribeTitle = eJson.optString("detail_describe_title");
                    experienceInfo.setDetailDescribeTitle(langParser.translate(langMap, detailDescribeTitle, lang));

                    String verification = eJson.optString("verification");
                    experienceInfo.setVerification(langParser.translate(langMap, verification, lang));

                    String guideImg = eJson.optString("detail_guide_img");
                    ResourceDownloader.getInstance().loadResource(guideImg);
                    experienceInfo.setDetail_Guide_img(guideImg);

                    String describelImg = eJson.optString("detail_describe_img");
                    ResourceDownloader.getInstance().loadResource(describelImg);
                    experienceInfo.setDetailDescribeImg(describelImg);

                    String rewardsIcon = eJson.optString("rewards_icon");
                    ResourceDownloader.getInstance().loadResource(rewardsIcon);
                    experienceInfo.setRewardsIcon(rewardsIcon);

                    String detailTemplet = eJson.optString("detail_templet");
                    experienceInfo.setDetailTemplet(detailTemplet);

                    String appStoreWebUrl = eJson.optString("appstore_webUrl");
                    experienceInfo.setAppStoreWebUrl(appStoreWebUrl);

                    long experienceTime = eJson.optLong("exprienceTime");
                    experienceInfo.setExperienceTime(experienceTime);

                    int rewardsCount = eJson.optInt("rewards_count");
                    experienceInfo.setRewardsCount(rewardsCount);

                    // optDouble returns NaN for a missing or non-numeric rate, and the NaN is
                    // stored as it is.
                    double rewardsRate = eJson.optDouble("rewards_rate");
                    experienceInfo.setRewardsRate(rewardsRate);

                    boolean isShowDetail = eJson.optBoolean("isShowDetail");
                    experienceInfo.setShowDetail(isShowDetail);

                    boolean isShowRule = eJson.optBoolean("isShowRule");
                    experienceInfo.setShowRule(isShowRule);

                    long startTime = eJson.optLong("startTime");
                    experienceInfo.setStartTime(startTime);

                    boolean isVerificationByApp = eJson.optBoolean("isVerificationByApp");
                    experienceInfo.setVerificationByApp(isVerificationByApp);

                    boolean isVerificationByWeb = eJson.optBoolean("isVerificationByWeb");
                    experienceInfo.setVerificationByWeb(isVerificationByWeb);

                    // Keys "0", "1" and "2" map to branch indexes one to three; any other key
                    // leaves the branch index at whatever ExperienceInfo starts with.
                    switch (key) {
                        case "0":
                            experienceInfo.setBranchIndex(BranchIndex.INDEX_ONE);
                            break;
                        case "1":
                            experienceInfo.setBranchIndex(BranchIndex.INDEX_TWO);
                            break;
                        case "2":
                            experienceInfo.setBranchIndex(BranchIndex.INDEX_THREE);
                            break;
                        default:
                            break;
                    }
                    // This runs after every step value is set, so the borrowed or default reward
                    // values replace the step's own name, icon, count and rate wherever they pass
                    // the checks below.
                    applyRewardFallback(specifyTasks, experienceInfo, taskId, langParser);
                    experiences.add(experienceInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            experiences = null;
        }
        return experiences;
    }

    // Takes the reward settings from the referenced task, or the defaults when it has none
    private void applyRewardFallback(Map<String, Task> specifyTasks, ExperienceInfo experienceInfo, String taskId, LangParser langParser) {
        ExperienceInfo tExpInfo;
        String topRewardName = null;
        String topRewardIcon = null;
        double topRewardRate = 0;
        int rewardsCount = experienceInfo.getRewardsCount();
        boolean hasTopTodo = false;
        // The referenced task is used only when it exists in specifyTasks and has experience info.
        // When it is used, its values replace the defaults even if they are empty or zero.
        if (specifyTasks != null && specifyTasks.size() > 0 && specifyTasks.containsKey(taskId)) {
            Task specifyTask = specifyTasks.get(taskId);
            tExpInfo = TaskUtils.findExperienceInfo(specifyTask);
            if (tExpInfo != null) {
                topRewardName = tExpInfo.getRewardsName();
                rewardsCount = tExpInfo.getRewardsCount();
                topRewardIcon = tExpInfo.getRewardsIcon();
                topRewardRate = tExpInfo.getRewardsRate();
                hasTopTodo = true;
            }
        }
        // This branch runs when specifyTasks is null or empty, has no entry for taskId, or
        // findExperienceInfo returns null for that entry.
        if (!hasTopTodo) {
            topRewardName = TaskConstants.DEFAULT_REWARDS_NAME;
            rewardsCount = TaskConstants.DEFAULT_REWARDS_COUNT;
            topRewardIcon = TaskConstants.DEFAULT_REWARDS_ICON;
            topRewardRate = TaskConstants.DEFAULT_REWARDS_RATE;
        }
        // An empty borrowed name leaves the step's own translated rewards_name in place.
        if (!TextUtils.isEmpty(topRewardName)) {
            experienceInfo.setRewardsName(topRewardName);
        }
        if (!TextUtils.isEmpty(topRewardIcon)) {
            experienceInfo.setRewardsIcon(topRewardIcon);
            // The replacement icon is loaded again, since only the step's own icon was loaded
            // during parsing.
            ResourceDownloader.getInstance().loadResource(topRewardIcon);
        }
        // A count of zero or less is never written, so the step keeps its own rewards_count.
        // Example: step count 5, borrowed count 0 gives a final count of 5.
        if (rewardsCount > 0) {
            experienceInfo.setRewardsCount(rewardsCount);
        }
        // Both counts must be zero or less. Example: step count 0 and borrowed count 0 replace the
        // name set above with LangParser's default rewards name. If either count is positive, the
        // name set above stays.
        if (experienceInfo.getRewardsCount() <= 0 && rewardsCount <= 0) {
            experienceInfo.setRewardsName(langParser.getDefaultRewardsName());
        }
        // A rate of 0, a negative rate or NaN fails this test, so the step keeps its parsed rate.
        if (topRewardRate > 0) {
            experienceInfo.setRewardsRate(topRewardRate);
        }

    }

    /**
     * Reads the "user_strategy" JSON string into a TaskTactics. It returns null when that string
     * is missing or empty, when it is not valid JSON, or when jResponse is null (the
     * NullPointerException is caught below).
     */
    public TaskTactics parseUserStrategy(JSONObject jResponse) {
        try {
            String userStrategyStr = jResponse.optString("user_strategy");
            if (!TextUtils.isEmpty(userStrategyStr)) {
                TaskTactics taskTactics = new TaskTactics();
                // Every field is copied as a raw string with no translation or splitting; missing
                // keys become "".
                JSONObject userStrategy = new JSONObject(userStrategyStr);

                String condition = userStrategy.optString("condition");
                taskTactics.setCondition(condition);

                String age = userStrategy.optString("age");
                taskTactics.setAge(age);

                String sex = userStrategy.optString("sex");
                taskTactics.setSex(sex);

                String tags = userStrategy.optString("tags");
                taskTactics.setTags(tags);

                String keyword = userStrategy.optString("keyword");
                taskTactics.setKeyWords(keyword);

                String banTags = userStrategy.optString("ban_tags");
                taskTactics.setBanTags(banTags);

                String existTags = userStrategy.optString("exist_tags");
                taskTactics.setExistTags(existTags);

                String category = userStrategy.optString("category");
                taskTactics.setCategory(category);

                String pkgnameIn = userStrategy.optString("pkgname_in");
                taskTactics.setPkgnameIn(pkgnameIn);

                String pkgnameOut = userStrategy.optString("pkgname_out");
                taskTactics.setPkgnameOut(pkgnameOut);
                return taskTactics;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns a new AdTypeConfig, while jResponse itself must be non-null. Each helper
     * catches its own failure, so a missing "cfg" or section leaves those settings at
     * AdTypeConfig's initial values and does not stop the other helpers.
     */
    public AdTypeConfig parseAdConfig(JSONObject jResponse) {
        AdTypeConfig adConfig = new AdTypeConfig();
        // optJSONObject gives null when "cfg" is missing or not an object; each helper then throws
        // a NullPointerException, which it catches.
        JSONObject cfg = jResponse.optJSONObject("cfg");

        parseAppTaskTypes(adConfig, cfg);
        parseTaskLimits(adConfig, cfg);
        parseFollowMaxMap(adConfig, cfg);
        return adConfig;
    }

    /**
     * Copies the three ad task type numbers from cfg.app; a missing key sets 0.
     */
    private void parseAppTaskTypes(AdTypeConfig adConfig, JSONObject cfg) {
        try {
            JSONObject appTypeObj = cfg.optJSONObject("app");
            if (appTypeObj != null) {
                int interstitialAd = appTypeObj.optInt("interstitialTaskType");
                int bannerAd = appTypeObj.optInt("bannerTaskType");
                int nativeAd = appTypeObj.optInt("nativeadTaskType");
                adConfig.setBannerTaskType(bannerAd);
                adConfig.setNativeTaskType(nativeAd);
                adConfig.setInterstitialTaskType(interstitialAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads count limits from cfg.adtype_ctrl, replacing zero or negative values with defaults.
     */
    private void parseTaskLimits(AdTypeConfig adConfig, JSONObject cfg) {
        try {
            JSONObject adCtrl = cfg.optJSONObject("adtype_ctrl");
            if (adCtrl != null) {
                int taskMaxNum = adCtrl.optInt("task_max_number");
                // Example: a missing task_max_number reads as 0 and becomes
                // DEFAULT_TASK_MAX_COUNT; 7 stays 7. max_task_daily works the same way with its
                // own default.
                int taskMaxCount = (taskMaxNum <= 0 ? TaskConstants.DEFAULT_TASK_MAX_COUNT : taskMaxNum);
                int maxTaskDailyCount = adCtrl.optInt("max_task_daily");
                int taskMaxDaily = (maxTaskDailyCount <= 0 ? TaskConstants.DEFAULT_TASK_MAX_DAILY : maxTaskDailyCount);
                // task_delay has no fallback, so a missing value sets a delay of 0.
                int taskDelay = adCtrl.optInt("task_delay");
                adConfig.setTaskMaxCount(taskMaxCount);
                adConfig.setTaskMaxDaily(taskMaxDaily);
                adConfig.setTaskDelayTime(taskDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits cfg.adtype_ctrl.task_follow_maxcount into entries and folds them into a name-to-count
     * map.
     */
    private void parseFollowMaxMap(AdTypeConfig adConfig, JSONObject cfg) {
        try {
            JSONObject adCtrl = cfg.optJSONObject("adtype_ctrl");
            // A missing adtype_ctrl throws a NullPointerException here. That is the only exception
            // type this method catches.
            String followMaxMsg = adCtrl.optString("task_follow_maxcount");
            TaskUtils.logDebug("followMaxMsg:" + followMaxMsg);
            // The same splitter as show_location is used here, so both strings share its entry
            // format.
            List<String> followMaxList = TaskUtils.parseLocationTypes(followMaxMsg);
            if (followMaxList != null && followMaxList.size() > 0) {
                Map<String, Integer> followMaxMap = new HashMap<>();
                for (String follow : followMaxList) {
                    // addFollowMaxEntry returns the map to use next, so its result must be
                    // assigned back for entries to build up.
                    followMaxMap = TaskUtils.addFollowMaxEntry(followMaxMap, follow);
                }
                // Set only when at least one entry was found; otherwise the config keeps its
                // previous map.
                adConfig.setTaskFollowMaxMap(followMaxMap);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens a task into one JSONObject; a null task gives an empty object. Each helper catches
     * its own failure, so one failing section still leaves the keys the others wrote.
     */
    public JSONObject toJson(Task task) {
        JSONObject jResponse = new JSONObject();
        if (task != null) {
            // The extra tips go first, so any key fillTaskFields also writes is overwritten by the
            // later helpers, because JSONObject keeps the last value put.
            putExtraTips(task, jResponse);
            putBasicFields(task, jResponse);
            putTaskContentFields(task, jResponse);
            putRewardFields(task, jResponse);
        }
        return jResponse;
    }

    /**
     * Lets TaskUtils write its fields, then adds the localized tip texts from LangParser.
     */
    private void putExtraTips(Task task, JSONObject jResponse) {
        try {
            LangParser langParser = LangParser.getInstance();
            TaskUtils.fillTaskFields(task, jResponse);
            // putOpt skips a null value, so earnRewards is simply absent when LangParser returns
            // null.
            jResponse.putOpt("earnRewards", langParser.getEarnRewardsText());
            jResponse.put("TaskDescTips", langParser.getTaskDescTips());
            jResponse.put("TaskPicDescTips", langParser.getTaskPicDescTips());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes identity, flag, marketing and location fields. The show-location type is written
     * under the key "enterType".
     */
    private void putBasicFields(Task task, JSONObject jResponse) {
        try {
            jResponse.putOpt("id", task.getId());
            jResponse.putOpt("isTopTask", task.isTopTask());
            jResponse.putOpt("isPerfectTask", task.isPerfectTask());
            jResponse.putOpt("isHolidaySale", task.isHolidaySale());
            // putOpt would drop a null, so emptyIfNull keeps the key present with "" for string
            // fields.
            jResponse.putOpt("marketingTime", TaskUtils.emptyIfNull(task.getMarketingTime()));
            jResponse.putOpt("enterType", TaskUtils.emptyIfNull(task.getShowLocationType()));
            jResponse.putOpt("isButtonStart", task.isButtonStart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every content field under the same key parseTaskContent reads it from. A null
     * TaskContent throws on the first line and writes no content keys.
     */
    private void putTaskContentFields(Task task, JSONObject jResponse) {
        try {
            TaskContent taskContent = task.getTaskContent();
            // Image fields go through imageValue instead of emptyIfNull, so their written form is
            // whatever that helper returns.
            jResponse.putOpt("icon", TaskUtils.imageValue(taskContent.getIcon()));
            jResponse.putOpt("target_icon", TaskUtils.imageValue(taskContent.getTargetIcon()));
            jResponse.putOpt("icon_tips", TaskUtils.imageValue(taskContent.getIconTips()));
            jResponse.putOpt("promote_img", TaskUtils.imageValue(taskContent.getPromoteImg()));
            jResponse.putOpt("sdk_inter_portrait_img", TaskUtils.imageValue(taskContent.getSdkIntersPortraitImg()));
            jResponse.putOpt("sdk_inter_landscape_img", TaskUtils.imageValue(taskContent.getSdkIntersLandscapeImg()));
            jResponse.putOpt("sdk_inter_square_img", TaskUtils.imageValue(taskContent.getSdkIntersPhotosTextImg()));
            jResponse.putOpt("sdk_native_promote_img", TaskUtils.imageValue(taskContent.getSdkNativePromoteImg()));
            jResponse.putOpt("promote", TaskUtils.emptyIfNull(taskContent.getPromote()));
            jResponse.putOpt("promote_video", TaskUtils.emptyIfNull(taskContent.getPromoteVideo()));
            jResponse.putOpt("sdesc", TaskUtils.emptyIfNull(taskContent.getsDesc()));
            jResponse.putOpt("title", TaskUtils.emptyIfNull(taskContent.getTitle()));
            jResponse.putOpt("tasktype", TaskUtils.emptyIfNull(taskContent.getTaskType()));
            jResponse.putOpt("target_feature", TaskUtils.emptyIfNull(taskContent.getTargetFeature()));
            jResponse.putOpt("target_pkgname", TaskUtils.emptyIfNull(taskContent.getTargetPkgName()));
            jResponse.putOpt("target_id", TaskUtils.emptyIfNull(taskContent.getTargetId()));
            jResponse.putOpt("webUrl", TaskUtils.emptyIfNull(taskContent.getWebUrl()));
            jResponse.putOpt("appstore", TaskUtils.emptyIfNull(taskContent.getAppStore()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes reward and step fields from the ExperienceInfo that findExperienceInfo picks. When it
     * returns null, no reward keys are written; a failure partway keeps the keys already written.
     */
    private void putRewardFields(Task task, JSONObject jResponse) {
        try {
            ExperienceInfo experienceInfo = TaskUtils.findExperienceInfo(task);
            jResponse.putOpt("rewards_icon", TaskUtils.imageValue(experienceInfo.getRewardsIcon()));
            jResponse.putOpt("detail_guide_img", TaskUtils.imageValue(experienceInfo.getDetail_Guide_img()));
            // The describe image uses detailImageValue, unlike the other images, which use
            // imageValue.
            jResponse.putOpt("detail_describe_img", TaskUtils.detailImageValue(experienceInfo.getDetailDescribeImg()));
            jResponse.putOpt("action_name", TaskUtils.emptyIfNull(experienceInfo.getActionName()));
            jResponse.putOpt("rule", TaskUtils.emptyIfNull(experienceInfo.getRule()));
            jResponse.putOpt("exprienceTime", experienceInfo.getExperienceTime());
            jResponse.putOpt("rewards_name", TaskUtils.emptyIfNull(experienceInfo.getRewardsName()));
            // put is used here, so isShowRule is always written as a boolean whenever this line is
            // reached.
            jResponse.put("isShowRule", experienceInfo.isShowRule());
            jResponse.putOpt("detail_describe_title", TaskUtils.emptyIfNull(experienceInfo.getDetailDescribeTitle()));
            jResponse.putOpt("detail_describe", TaskUtils.emptyIfNull(experienceInfo.getDetailDescribe()));
            jResponse.putOpt("detail_copy", TaskUtils.emptyIfNull(experienceInfo.getDetailCopy()));
            // rewards_count is computed from both the task and the step, so it can differ from the
            // stored count.
            jResponse.putOpt("rewards_count", TaskUtils.computeRewardsCount(task, experienceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jResponse may be null, which makes this a no-op. A missing "cfg" or "adtype_ctrl" throws to
     * the caller. The template is saved when nothing is cached, when the cached path differs, or
     * when the path is the same and the cached version differs.
     */
    public void syncTemplate(PluginCache cache, JSONObject jResponse) throws Exception {
        if (jResponse != null) {
            JSONObject cfg = jResponse.optJSONObject("cfg");
            JSONObject adCtrl = cfg.optJSONObject("adtype_ctrl");
            String templatePath = adCtrl.optString("task_page_template_url");
            String templateVersion = adCtrl.optString("task_page_template_version");
            // Values are trimmed before they are compared and saved, so leading or trailing spaces
            // in the response alone never cause a new save.
            if (!TextUtils.isEmpty(templatePath)) {
                templatePath = templatePath.trim();
            }
            if (!TextUtils.isEmpty(templateVersion)) {
                templateVersion = templateVersion.trim();
            }

            // A cached object that is not a TemplateConfig makes this cast throw to the caller.
            TemplateConfig templateConfig = (TemplateConfig) cache.getObject("defaultTemplateKey");
            if (templateConfig == null) {
                saveTemplate(cache, templatePath, templateVersion, true);
            } else {
                String oldTemplatePath = templateConfig.getTemplatePath();
                // An empty cached path or version counts as a value too. Example: cached ("", "")
                // against new ("a", "2") saves the new template.
                if (!TextUtils.equals(oldTemplatePath, templatePath)) {
                    saveTemplate(cache, templatePath, templateVersion, true);
                } else {
                    String oldTemplateVersion = templateConfig.getTemplateVersion();
                    if (!TextUtils.equals(oldTemplateVersion, templateVersion)) {
                        saveTemplate(cache, templatePath, templateVersion, true);
                    }
                }
            }
        }
    }

    /**
     * Builds a new TemplateConfig and replaces whatever is cached under "defaultTemplateKey".
     */
    private void saveTemplate(PluginCache cache, String templatePath, String templateVersion, boolean isNeedSync) {
        TemplateConfig templateConfig = new TemplateConfig();
        // Every call in this class passes true, so a saved template is always marked for update.
        templateConfig.setUpdateTemplate(isNeedSync);
        templateConfig.setTemplatePath(templatePath);
        templateConfig.setTemplateVersion(templateVersion);
        cache.putObject("defaultTemplateKey", templateConfig);
    }
}
