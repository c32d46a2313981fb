/*
 * Static helpers used by the task code: logging through AppLog, reading a task's content and
 * branches, classifying tasks by type and state, parsing comma lists and dates, resolving image
 * addresses against the download cache, and querying the device. Most methods depend only on their
 * arguments. Several read process-wide TaskConstants values such as coinCurrency, rewardsCount and
 * the showing flags, and saveTaskType writes them. The current-step checks (getCurrentBranch,
 * findExperienceInfo, isVerifiedByApp, isTimedTask) all go through getExperienceInfo. Several
 * device checks use AppStart.app as their Context. Many methods are thin aliases that forward
 * unchanged.
 */
package com.cy.task.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.task.bean.ExperienceInfo;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskContent;
import com.cy.task.data.PluginCache;
import com.cy.task.data.ResourceDownloader;
import com.cy.task.presenter.DefaultTaskPresenter;
import com.cy.util.AppLog;
import com.cy.util.FileNameUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务工具方法
 */
public class TaskUtils {

    /**
     * Prefix that log, and through it every log* helper, puts before each message sent to AppLog.
     */
    private static final String TAG = "Task_PeiQiPig ";

    /* ---------------- 日志 ---------------- */

    public static void log(String msg) {
        AppLog.logInfo(TAG + msg);
    }

    public static void logDebug(String msg) {
        log(msg);
    }

    public static void logFilter(String msg) {
        // Only logFilter adds text of its own. The other log* helpers forward the message
        // unchanged, all at AppLog's info level.
        log("filter " + msg);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void logTask(String msg) {
        log(msg);
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /* ---------------- 任务与分支 ---------------- */

    public static String getTaskType(Task task) {
        // A missing task or content gives null, so callers that test "app".equals(...) on the
        // result just get false.
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        return task.getTaskContent().getTaskType();
    }

    /** The branch at the content's current index, else the first branch. */
    public static ExperienceInfo getExperienceInfo(Task task) {
        if (task == null || task.getTaskContent() == null) {
            return null;
        }
        TaskContent content = task.getTaskContent();
        // First looks for the branch tagged with the content's current index. If no branch carries
        // that tag, it falls back to the first branch. The result is null only when the content,
        // or its branch list, is missing or empty.
        ExperienceInfo info = getBranchByIndex(task, content.getCurrentTaskBranchIndex());
        List<ExperienceInfo> branches = content.getTaskBranch();
        if (info == null && branches != null && branches.size() > 0) {
            info = branches.get(0);
        }
        return info;
    }

    public static ExperienceInfo getCurrentBranch(Task task) {
        return getExperienceInfo(task);
    }

    public static ExperienceInfo findExperienceInfo(Task task) {
        return getExperienceInfo(task);
    }

    public static ExperienceInfo getBranchByIndex(Task task, BranchIndex index) {
        if (task != null && task.getTaskContent() != null && task.getTaskContent().getTaskBranch() != null) {
            for (ExperienceInfo info : task.getTaskContent().getTaskBranch()) {
                // The first branch whose own index equals the one asked for wins. Branches with a
                // null index are skipped, and a null argument never matches.
                if (info.getBranchIndex() != null && info.getBranchIndex().equals(index)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static ExperienceInfo getLastBranch(Task task) {
        List<ExperienceInfo> branches = task == null || task.getTaskContent() == null ? null : task.getTaskContent().getTaskBranch();
        // Returns the final element in list order, whatever its branch index. A missing task or
        // content, or an empty list, gives null.
        return branches == null || branches.isEmpty() ? null : branches.get(branches.size() - 1);
    }

    /** Keys of task_content.todo in order ("0", "1", "2"). */
    public static List<String> getTodoKeys(JSONObject todo) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = todo.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Keys are sorted as strings, so "0", "1", "2" come out in that order, but "10" would sort
        // before "2".
        Collections.sort(keys);
        return keys;
    }

    /** The reward a step pays: its own count (else the host's setRewardsCount) in the host's coin currency. */
    public static int computeRewardsCount(Task task, ExperienceInfo info) {
        // Uses the branch's own count when it is positive, otherwise the host's
        // TaskConstants.rewardsCount. It then scales by coinCurrency and the cast truncates.
        // Example: count 5 with currency 1.5 is 7.5, returned as 7. A null branch uses the host
        // count.
        int count = info != null && info.getRewardsCount() > 0 ? info.getRewardsCount() : TaskConstants.rewardsCount;
        return (int) (count * TaskConstants.coinCurrency);
    }

    public static Integer getExperienceValue(Task task, ExperienceInfo info) {
        return computeRewardsCount(task, info);
    }

    /** The host's display settings for the templates. */
    public static void fillTaskFields(Task task, JSONObject json) throws JSONException {
        // Writes into the caller's JSON object, overwriting any keys that are already there.
        json.put("coinUnit", TaskConstants.coinUnit);
        json.put("exchange", TaskConstants.coinCurrency);
        json.put("showCoins", TaskConstants.offerShowCoins);
        // putOpt skips a null value. resolveImageUrl gives null for empty text, so rewards_icon is
        // left out when no icon is set.
        json.putOpt("rewards_icon", resolveImageUrl(TaskConstants.rewardsIcon));
    }

    public static int computeWeight(Task task, int weight) {
        return weight;
    }

    public static String getTargetPackage(Task task) {
        TaskContent content = task == null ? null : task.getTaskContent();
        if (content == null) {
            return null;
        }
        // Prefers targetPkgName when it has the shape isValidPackage checks. Otherwise targetId
        // comes back as it is: for example, an empty targetPkgName with targetId "com.example.app"
        // gives "com.example.app".
        return isValidPackage(content.getTargetPkgName()) ? content.getTargetPkgName() : content.getTargetId();
    }

    public static String getTaskPackage(Task task) {
        return getTargetPackage(task);
    }

    public static boolean hasTargetApp(Task task) {
        return isValidPackage(getTargetPackage(task));
    }

    public static boolean isMainAppTask(Task task) {
        String pkg = getTargetPackage(task);
        // Compared with the host's own package name, which is read through AppStart.app. A null
        // target gives false.
        return pkg != null && pkg.equals(AppStart.app.getPackageName());
    }

    public static boolean isPackageTask(Task task) {
        // True only for type "app" with a well-formed target package. This method does not check
        // whether the app is installed.
        return "app".equals(getTaskType(task)) && hasTargetApp(task);
    }

    public static boolean isShareTask(Task task) {
        return "share".equals(getTaskType(task));
    }

    /** Tasks verified by the app itself are completed by setTaskFinished, not by time (share tasks aside). */
    public static boolean isVerifiedByApp(Task task) {
        ExperienceInfo info = getExperienceInfo(task);
        // Judged on the current step only, so the answer can change as the content's branch index
        // moves.
        return info != null && info.isVerificationByApp();
    }

    /** An app task with an experience time, whose clock starts when its app is installed (InstallCheckPresenter), not at start. */
    public static boolean isTimedTask(Task task) {
        ExperienceInfo info = getExperienceInfo(task);
        // Needs both the type "app" and a positive experience time on the current step. A time of
        // zero or below means the task is not timed.
        return "app".equals(getTaskType(task)) && info != null && info.getExperienceTime() > 0;
    }

    /** A task on the host app itself, which is installed by nature (completed through setTaskFinished). */
    public static boolean isInstalledApp(Task task) {
        return isMainAppTask(task);
    }

    public static boolean isTargetAvailable(String targetId) {
        // The shape check runs first, so a malformed id never reaches the package manager.
        return isValidPackage(targetId) && isAppInstalled(AppStart.app, targetId);
    }

    public static boolean isTaskComplete(Task task) {
        // Only COMPLETED and CLOSE count as complete. INACTIVITY, ACTIVITY, RUNNING and a null
        // task do not.
        return task != null && (TaskState.COMPLETED.equals(task.getTaskState()) || TaskState.CLOSE.equals(task.getTaskState()));
    }

    public static boolean isTaskChecked(Task task) {
        return isTaskComplete(task);
    }

    public static boolean isTaskInvalid(Task task) {
        // A null task counts as invalid here, whereas isTaskComplete returns false for null.
        return task == null || isTaskComplete(task);
    }

    public static boolean isTaskUnavailable(Task task) {
        return isTaskInvalid(task);
    }

    public static boolean isTaskBlocked(Task task) {
        // isTaskInvalid runs first and stops at a null task, which keeps null out of isNoneTask,
        // where it would throw.
        return isTaskInvalid(task) || isNoneTask(task);
    }

    public static boolean isNoneTask(Task task) {
        // Looks for an exact, case-sensitive element "none". A null list means the task is not
        // none.
        return task.getLocationTypeList() != null && task.getLocationTypeList().contains("none");
    }

    public static boolean isPriorityTask(Task task) {
        return task.isPerfectTask();
    }

    /** Content of the requested task type; "allTask" (or no type) matches all. */
    public static boolean matchesContent(TaskContent content, String taskType) {
        // An empty or "allTask" request matches any content type. Otherwise the types must be
        // equal, so a request for "app" matches only content typed "app". Null content never
        // matches.
        return content != null && (TextUtils.isEmpty(taskType) || "allTask".equals(taskType) || taskType.equals(content.getTaskType()));
    }

    public static boolean isEqualEvent(TaskContent content, String taskType) {
        return matchesContent(content, taskType);
    }

    /** Follow caps applied, top tasks first. */
    public static List<Task> filterTasks(List<Task> tasks) {
        // The presenter gets a copy, so changes it makes to the list itself leave the caller's
        // list as it was. The Task objects inside are shared.
        List<Task> result = DefaultTaskPresenter.getInstance().filterTasks(copyTaskList(tasks));
        if (result != null) {
            Collections.sort(result, new Comparator<Task>() {
                @Override
                public int compare(Task a, Task b) {
                    // Collections.sort is stable, so top tasks move ahead and each group keeps its
                    // relative order. Example: [A, B(top), C] becomes [B, A, C].
                    return (b.isTopTask() ? 1 : 0) - (a.isTopTask() ? 1 : 0);
                }
            });
        }
        return result;
    }

    public static List<Task> copyTaskList(List<Task> tasks) {
        // Shallow copy: a new list holding the same Task objects. Null stays null.
        return tasks == null ? null : new ArrayList<>(tasks);
    }

    public static Map<String, Task> toTaskMap(List<Task> tasks) {
        Map<String, Task> map = new LinkedHashMap<>();
        if (tasks != null) {
            for (Task task : tasks) {
                // Entries follow list order. A repeated id keeps its first position, but the later
                // task replaces the value.
                map.put(task.getId(), task);
            }
        }
        return map;
    }

    public static Map<String, Task> buildTaskMap(List<Task> tasks) {
        return toTaskMap(tasks);
    }

    /** Remembers which task type each location asked for. */
    public static void saveTaskType(String location, String taskType) {
        // Unknown locations are ignored and leave every stored type as it was. A null taskType
        // clears the stored type for its location.
        if ("sdk_banner".equals(location)) {
            TaskConstants.bannerTaskType = taskType;
        } else if ("sdk_native".equals(location)) {
            TaskConstants.nativeTaskType = taskType;
        } else if ("sdk_inter".equals(location)) {
            TaskConstants.interstitialTaskType = taskType;
        } else if ("popwindow".equals(location)) {
            TaskConstants.popWindowTaskType = taskType;
        }
    }

    /** The pop window's location while it shows (it uses the interstitial pages), else the interstitial's. */
    public static String getInterstitialLocation() {
        // While the pop window shows, this returns showLocationKey, which is null until something
        // sets it. Otherwise it returns interLocation, "sdk_inter" unless changed.
        return TaskConstants.popWindowShowing ? TaskConstants.showLocationKey : TaskConstants.interLocation;
    }

    public static boolean isPreloadOff() {
        // Constant false.
        return false;
    }

    public static boolean isTaskListHidden() {
        return !TaskConstants.showingTaskList;
    }

    /** An app task's install is counted once its target is on the device. */
    public static boolean needsStatistics(Task task) {
        return "app".equals(getTaskType(task));
    }

    public static boolean canRunStatistics(Task task) {
        // Needs a well-formed target package that the package manager, reached through
        // AppStart.app, reports as installed.
        return hasTargetApp(task) && isAppInstalled(AppStart.app, getTargetPackage(task));
    }

    /* ---------------- 解析 ---------------- */

    public static List<String> parseLocationTypes(String value) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                // Trims each comma piece and drops blank ones: "a, ,b " gives [a, b]. Null or
                // empty text gives an empty list, never null.
                if (!TextUtils.isEmpty(item.trim())) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    public static List<String> getBrowserNames(String browsers) {
        return parseLocationTypes(browsers);
    }

    public static List<String> parseImageList(String images) {
        return parseLocationTypes(images);
    }

    /** Comma pieces as they are; null for an empty text. */
    public static List<String> splitTags(String tags) {
        // Unlike parseLocationTypes, pieces are not trimmed and inner empty pieces stay, while
        // String.split drops trailing ones: "a,,b," gives [a, "", b]. The list returned is a
        // mutable copy.
        return TextUtils.isEmpty(tags) ? null : new ArrayList<>(Arrays.asList(tags.split(",")));
    }

    /** One "key:n" piece of task_follow_maxcount. */
    public static Map<String, Integer> addFollowMaxEntry(Map<String, Integer> map, String entry) {
        // Only a piece with exactly one colon is used. "game:3" puts game=3 and a later piece with
        // the same key overwrites it. "game" and "a:b:c" are skipped, and "game:x" is logged and
        // skipped. The same map is returned so calls can be chained.
        String[] pair = entry.split(":");
        if (pair.length == 2) {
            try {
                map.put(pair[0].trim(), Integer.parseInt(pair[1].trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** Now as a number in the pattern, e.g. 20240131 for yyyyMMdd. */
    public static long getTimeValue(String pattern) {
        // Locale.US keeps the digits ASCII for Long.parseLong. A pattern that produces non-digit
        // characters throws NumberFormatException.
        return Long.parseLong(new SimpleDateFormat(pattern, Locale.US).format(new Date()));
    }

    public static long getDateValue(String pattern) {
        return getTimeValue(pattern);
    }

    public static boolean isDateChanged() {
        // Compares today's yyyyMMdd number with the one stored under markNowDateKey in
        // PluginCache. Any difference, earlier or later, counts as a change.
        return getTimeValue(TaskConstants.DateConstants.DATE) != PluginCache.getInstance().getLong("markNowDateKey");
    }

    public static boolean needsResync() {
        return isDateChanged();
    }

    /** expireTime as yyyyMMddHHmm (a bare yyyyMMdd lasts the whole day); 0 = never. */
    public static long parseExpireTime(String expireTime) {
        // Strips every non-digit. Text shaped yyyy-MM-dd leaves 8 digits and gets 2359 appended,
        // so it lasts until that day's last minute. 12 digits are used as they are; any other
        // count, or null, gives 0.
        String digits = expireTime == null ? "" : expireTime.replaceAll("[^0-9]", "");
        if (digits.length() == 8) {
            digits += "2359";
        }
        return digits.length() == 12 ? Long.parseLong(digits) : 0;
    }

    public static String getLocale() {
        // The bare language code with no country. LangParser chooses Chinese only when this is
        // exactly "zh".
        return Locale.getDefault().getLanguage();
    }

    public static String getFileType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // The extension after the last dot, or empty when there is no dot or the last dot sits in
        // a directory name: "a/b.png" gives "png", "a.d/file" gives "".
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
    }

    public static String getBaseName(String fileName) {
        String type = getFileType(fileName);
        // Cuts off the extension and its dot: "bg.png" gives "bg". A name with no extension comes
        // back whole.
        return type.length() == 0 ? fileName : fileName.substring(0, fileName.length() - type.length() - 1);
    }

    /** The text from index up to the extension replaced by insert: ("bg_x.png", "_t", 2) gives "bg_t.png". */
    public static String replaceFromIndex(String text, String insert, int index) {
        if (index < 0) {
            return text;
        }
        // Cuts at the last dot only when that dot lies after index, otherwise at the end: ("bg_x",
        // "_t", 2) gives "bg_t". An index past the end of the text throws.
        int end = text.lastIndexOf('.') > index ? text.lastIndexOf('.') : text.length();
        return text.substring(0, index) + insert + text.substring(end);
    }

    public static String buildUrl(Activity activity, TaskContent content, String url, boolean isAppStore) {
        // Only trims; null becomes an empty string.
        return url == null ? "" : url.trim();
    }

    public static String buildTaskUrl(Activity activity, TaskContent content, String url, boolean isAppStore) {
        return buildUrl(activity, content, url, isAppStore);
    }

    /* ---------------- 图片 ---------------- */

    /** A cached image's local file, or its absolute address (relative paths are on the image server). */
    public static String resolveImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = toLocalPath(url);
        return path != null ? "file://" + path : absoluteImageUrl(url);
    }

    public static Object imageValue(String url) {
        return resolveImageUrl(url);
    }

    public static Object detailImageValue(String images) {
        // Each comma piece becomes one array element, in order. Blank pieces are dropped first,
        // and every remaining piece resolves to a non-null address, so the array holds no nulls.
        JSONArray array = new JSONArray();
        for (String image : parseImageList(images)) {
            array.put(resolveImageUrl(image));
        }
        return array;
    }

    public static String toLocalPath(String url) {
        String absolute = absoluteImageUrl(url);
        // The cache is checked by absolute address. The local file is the address's last segment,
        // passed through FileNameUtil.toFileName and placed under SdkConfig.cacheDir.
        if (absolute != null && ResourceDownloader.getInstance().getDownloader().isCached(absolute)) {
            return SdkConfig.cacheDir + FileNameUtil.toFileName(absolute.substring(absolute.lastIndexOf("/") + 1));
        }
        return null;
    }

    private static String absoluteImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.contains("http://") || url.contains("https://") ? url : SdkConfig.buildImageUrl(SdkConfig.domain, url);
    }

    /* ---------------- 设备与应用 ---------------- */

    public static boolean isValidPackage(String pkg) {
        // Needs at least two dot-separated parts. The first part must start with a letter and
        // later parts with a letter or underscore: "com.example" passes, while "example" and
        // "1a.b" fail.
        return !TextUtils.isEmpty(pkg) && pkg.matches("[A-Za-z][\\w]*(\\.[A-Za-z_][\\w]*)+");
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package the manager cannot find,
            // and that leads to the false branch.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBrowserInstalled(String pkg) {
        return isAppInstalled(AppStart.app, pkg);
    }

    public static boolean isAppRunning(Context context, String pkg) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null && !TextUtils.isEmpty(pkg)) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package matches, so a process named
                // pkg:suffix does not count.
                if (pkg.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app that opens http links by default, or null. */
    public static String getDefaultBrowser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /** Installed apps' package-name words counted, e.g. com.example.game gives game:1. */
    public static Map<String, Integer> buildKeywordsMap(Context context) {
        Map<String, Integer> map = new java.util.HashMap<>();
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            for (String word : app.packageName.toLowerCase(Locale.US).split("\\.")) {
                // Lowercases each installed package name with Locale.US, splits it at dots and
                // counts each word across all apps. Example: com.a.game and com.b.game give com=2,
                // game=2, a=1, b=1.
                map.put(word, map.containsKey(word) ? map.get(word) + 1 : 1);
            }
        }
        return map;
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Does nothing when the clipboard service is unavailable. The clip's label is "task".
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("task", text));
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values half up: 10 dp at density 2.625 is
        // 26.25, giving 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no status_bar_height dimension.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 32, 50 or 90 dp by screen height, as smart banners are. */
    public static int getSmartBannerHeight(Activity activity) {
        float heightDp = activity.getResources().getConfiguration().screenHeightDp;
        // Screen height in dp picks the band: up to 400 gives 32, up to 720 gives 50, anything
        // higher gives 90. Example: 600 dp gives 50 dp, which is then converted to pixels.
        return dpToPx(activity, heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90);
    }

    public static void setupFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            // Stops loading, detaches the view from its parent and only then destroys it, because
            // a WebView should leave the view tree before destroy. Null is ignored.
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }
}
