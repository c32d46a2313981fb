package com.cy.task.util;

/**
 * 任务常量, and the process-wide flags that the task views and managers share.
 */
public class TaskConstants {

    public static final class DateConstants {
        public static final String DATE = "yyyyMMdd";
        public static final String MINUTES = "yyyyMMddHHmm";
    }

    public static final class DatePattern {
        public static final String DATE = DateConstants.DATE;
    }

    /** 用户画像的标签分类 */
    public static final class PersonaKeys {
        public static final String TAG = "tag";
        public static final String CATEGORY = "category";
        public static final String AGE = "age";
        public static final String KEYWORDS = "keywords";
    }

    /** task types that the preloaded slots take ("allTask" matches every type) */
    public static final String LIST_TYPE = "allTask";
    public static final String BANNER_TYPE = "allTask";
    public static final String INTER_TYPE = "allTask";
    public static final String NATIVE_TYPE = "allTask";
    public static final String ONE_TASK_TYPE = "allTask";
    public static final String ONE_TASK_LOCATION = "oneTask";

    public static final int DEFAULT_MAX_DAILY = 10;
    public static final int DEFAULT_TASK_MAX_DAILY = DEFAULT_MAX_DAILY;
    public static final int DEFAULT_TASK_MAX_COUNT = 10;

    /** reward fallbacks: empty, so that a step keeps its own reward unless setRewards names its task */
    public static final String DEFAULT_REWARDS_NAME = "";
    public static final int DEFAULT_REWARDS_COUNT = 0;
    public static final String DEFAULT_REWARDS_ICON = "";
    public static final double DEFAULT_REWARDS_RATE = 0;

    /** 模板: local folder (set at init from the app's files dir) and the server host (the config's domain) */
    public static String TEMPLATE_DIR;
    public static String TEMPLATE_HOST;

    /** task list: the task type asked for and the host's enter type */
    public static String TASK_LIST_TYPE = "allTask";
    public static String TASK_LIST_ENTER_TYPE = "offer";

    /** task type asked for per location (TaskUtils.saveTaskType) */
    public static String bannerTaskType;
    public static String nativeTaskType;
    public static String interstitialTaskType;
    public static String popWindowTaskType;
    public static String interLocation = "sdk_inter";
    public static String showLocationKey;

    /** host settings */
    public static String coinUnit = "coins";
    public static float coinCurrency = 1.0f;
    public static boolean offerShowCoins = true;
    public static String rewardsIcon;
    public static int rewardsCount;
    public static boolean openRemindDialog;

    /** what is showing or running now */
    public static boolean showingTaskList;
    public static boolean showingDetail;
    public static boolean showingBannerRule;
    public static boolean nativeShowing;
    public static boolean dialogShowing;
    public static boolean interstitialShowing;
    public static boolean popWindowShowing;
    public static boolean listBlocked;
    public static boolean popBlocked;
    public static boolean nativeCloseSkipped;
    public static Object bannerPending;
    public static String bannerTaskId;

    public static long lastCheckTime;
    public static long startTime;
}
