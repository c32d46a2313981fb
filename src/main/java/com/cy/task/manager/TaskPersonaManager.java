/*
 * Builds a user persona made of lower-cased tag counts from SdkConfig fields plus a keywords map
 * from TaskUtils, caches it through TaskDataStore, and uses it to decide whether a task should be
 * hidden. getPersona returns the cached persona and rebuilds it when it is missing or has no tags,
 * provided SdkConfig.logTag is set. filterTactics applies a task's TaskTactics in a fixed order:
 * custom condition, category, age, tags, required tags, banned tags, keywords, then the host
 * package allow and deny lists. It stops at the first check that asks to filter. The tag-style
 * checks share splitLowerTags, so tactic values are comma-separated and lower-cased before lookup.
 */
package com.cy.task.manager;

import android.text.TextUtils;

import com.cy.plugin.AppStart;
import com.cy.plugin.SdkConfig;
import com.cy.task.bean.ExperienceType;
import com.cy.task.bean.Task;
import com.cy.task.bean.TaskTactics;
import com.cy.task.data.TaskDataStore;
import com.cy.task.util.TaskConstants;
import com.cy.task.util.TaskUtils;
import com.cy.util.AdMatcher;
import com.cy.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class TaskPersonaManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TaskPersonaManager taskPersonaManager;

    private TaskPersonaManager() {

    }

    public static TaskPersonaManager getInstance() {
        if (taskPersonaManager == null) {
            taskPersonaManager = new TaskPersonaManager();
        }
        return taskPersonaManager;
    }


    /** 构建用户画像 **/
    public ExperienceType buildPersona() {
        // A persona is returned even when a step throws. Fields set before the exception are kept,
        // and the cache save at the end is skipped.
        ExperienceType experienceType = new ExperienceType();
        try {
            //获取初始的标签集合
            Map<String, Map<String, Integer>> preMap = createEmptyTagMaps();

            //解析tag
            preMap = countPersonaTags(preMap, SdkConfig.mediationName, TaskConstants.PersonaKeys.TAG);
            //解析category
            preMap = countPersonaTags(preMap, SdkConfig.nativePlacement, TaskConstants.PersonaKeys.CATEGORY);
            //解析age
            preMap = countPersonaTags(preMap, SdkConfig.keyName, TaskConstants.PersonaKeys.AGE);

            //性别
            experienceType.setSexMap(preMap.get(SdkConfig.jsonCache));
            //tag作为用户标签  主标签和副标签
            experienceType.setTagMap(preMap.get(TaskConstants.PersonaKeys.TAG));
            //category
            experienceType.setCategoryMap(preMap.get(TaskConstants.PersonaKeys.CATEGORY));
            //年龄
            experienceType.setAgeMap(preMap.get(TaskConstants.PersonaKeys.AGE));
            //applist keyWords
            Map<String, Integer> keyWordsMap = TaskUtils.buildKeywordsMap(AppStart.app);
            experienceType.setKeywordsMap(keyWordsMap);
            //缓存用户画像
            TaskDataStore.getInstance().saveTaskPersona(experienceType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return experienceType;
    }

    /** 创建空的标签集合 包含tag age category keywords **/
    private Map<String, Map<String, Integer>> createEmptyTagMaps() {
        // Each map starts empty, and countPersonaTags increments these same HashMap instances in
        // place under their keys.
        Map<String, Map<String, Integer>> tagMaps = new HashMap<>(); //临时变量
        Map<String, Integer> tagMap = new HashMap<>();
        Map<String, Integer> ageMap = new HashMap<>();
        Map<String, Integer> categoryMap = new HashMap<>();
        Map<String, Integer> keyWordsMap = new HashMap<>();
        tagMaps.put(TaskConstants.PersonaKeys.TAG, tagMap);
        tagMaps.put(TaskConstants.PersonaKeys.CATEGORY, categoryMap);
        tagMaps.put(TaskConstants.PersonaKeys.AGE, ageMap);
        tagMaps.put(TaskConstants.PersonaKeys.KEYWORDS, keyWordsMap);
        return tagMaps;
    }

    /**
     * persona属性
     * tag (主标签和副标签)
     * category (用户所聚合的分类)
     * age (年龄)
     **/
    private Map<String, Map<String, Integer>> countPersonaTags(Map<String, Map<String, Integer>> tagMaps, String personaTag, String key) {
        // Counts how often each lower-cased tag appears. If TaskUtils.splitTags yields
        // ["Sport","sport","News"], the map under key gains sport=2 and news=1, on top of any
        // existing counts. Empty pieces are ignored. An exception is only logged, so the maps come
        // back with whatever was counted so far.
        try {
            List<String> personaTags = TaskUtils.splitTags(personaTag);
            if (personaTags != null && personaTags.size() > 0) {
                Map<String, Integer> tagMap = tagMaps.get(key); //根据对应的key取出对应的value (属性)
                for (String tag : personaTags) {//遍历属性值的集合
                    if (TextUtils.isEmpty(tag)) continue;
                    String tagLow = tag.toLowerCase();//强制变成小写
                    if (tagMap.containsKey(tagLow)) {//如果有这个属性 数量+1
                        tagMap.put(tagLow, tagMap.get(tagLow) + 1);
                    } else {//没有 直接写进去
                        tagMap.put(tagLow, 1);
                    }
                }
                tagMaps.put(key, tagMap);//最后覆盖之前的那个map
            }
        } catch (Exception e) {
            AppLog.logErrorMessage("TaskPersonaManager" + "parsePersona is error:" + e.getMessage());
        }
        return tagMaps;
    }

    /** 用户画像匹配判断是否过滤 **/
    public boolean filterTactics(Task task, ExperienceType persona) {
        // Returns true when the task should be hidden. A null task or null tactics leaves the task
        // visible.
        boolean isFilter = false;
        if (task != null) {
            TaskTactics tactics = task.getTaskTactics();//获取任务筛选策略
            if (tactics != null) {
                //1.根据条件过滤掉指定条件的任务
                String condition = tactics.getCondition();//从任务筛选策略中拿到条件
                if (!TextUtils.isEmpty(condition)) {
                    //自定义的condition过滤
                    isFilter = AdMatcher.matchesCondition(condition, null, null, null);
                    if (isFilter) {
                        TaskUtils.logMessage("filterTactics by condition,taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                }
                // A null persona skips every persona and package check, so only the condition can
                // hide the task.
                if (persona != null) {
                    //2.Category过滤
                    isFilter = lacksAnyOf(persona.getCategoryMap(), tactics.getCategory());
                    if (isFilter) {
                        TaskUtils.logMessage("TaskPersonaManager" + "filterTactics by category, taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    //3.Age过滤
                    isFilter = lacksAnyOf(persona.getAgeMap(), tactics.getAge());
                    if (isFilter) {
                        TaskUtils.logMessage("TaskPersonaManager" + "filterTactics by age, taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    Map<String, Integer> tagMap = persona.getTagMap();
                    //persona msg:tag属性为空，并且在任务策略中设置了tag过滤，则过滤掉
                    if ((tagMap == null || tagMap.size() <= 0) &&
                            !TextUtils.isEmpty(tactics.getTags())) {
                        isFilter = true;
                        TaskUtils.logMessage("TaskPersonaManager" + "filterTactics by persona msg is null," + "but tag not null，taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    //4.Tag过滤（包含，排除，必须包含）
                    isFilter = lacksAnyOf(persona.getTagMap(), tactics.getTags());
                    if (isFilter) {
                        TaskUtils.logMessage("TaskPersonaManager"
                                + "filterTactics by contain tag:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    // Required tags: unlike the lacksAnyOf checks, every listed tag must be
                    // present here.
                    isFilter = hasMissingTag(persona.getTagMap(), tactics.getExistTags());
                    if (isFilter) {
                        TaskUtils.logMessage("TaskPersonaManager"
                                + "filterTactics by exist tag,taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    // Banned tags: any one of them present hides the task, even if it passed the
                    // tag checks above.
                    isFilter = containsAnyTag(persona.getTagMap(), tactics.getBanTags());
                    if (isFilter) {
                        TaskUtils.logMessage("TaskPersonaManager"
                                + "filterTactics by ban tag,taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    //5.KeyWords过滤
                    isFilter = lacksAnyOf(persona.getKeywordsMap(), tactics.getKeyWords());
                    if (isFilter) {
                        TaskUtils.logMessage("TaskPersonaManager"
                                + "filterTactics by key words,taskId:" + task.getId());
                        return isFilter;//过滤掉
                    }
                    // The package checks compare the exact host package name without lower-casing.
                    // An exception here is logged and leaves the task visible, because isFilter is
                    // still false at this point.
                    try {
                        String mPackageName = AppStart.app.getPackageName();
                        if (!TextUtils.isEmpty(mPackageName)) {
                            //6.pkg_in过滤
                            isFilter = isPackageNotAllowed(mPackageName, tactics);
                            if (isFilter) {
                                TaskUtils.logMessage("TaskPersonaManager" + "filterTactics by pkgName_in, taskId:" + task.getId());
                                return isFilter;//过滤掉
                            }
                            //7.pkg_out过滤
                            isFilter = isPackageBanned(mPackageName, tactics);
                            if (isFilter) {
                                // The pkg_out result is not returned here; it falls through to the
                                // final return.
                                TaskUtils.logMessage("TaskPersonaManager" + "filterTactics by pkgName_out, taskId:" + task.getId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isFilter;
    }

    //获取用户画像
    public ExperienceType getPersona() {
        // On a cache miss, or when the cached persona has no tags, the persona is rebuilt, but
        // only if SdkConfig.logTag is non-empty. Otherwise the cached value, possibly null, is
        // returned as is.
        ExperienceType experienceType = TaskDataStore.getInstance().getPersona();
        if (experienceType == null && !TextUtils.isEmpty(SdkConfig.logTag)) {//缓存中没拿到 手动构建
            experienceType = buildPersona();
        } else if (experienceType != null) {
            Map<String, Integer> tagMap = experienceType.getTagMap();
            if ((tagMap == null || tagMap.size() <= 0) && !TextUtils.isEmpty(SdkConfig.logTag)) {
                experienceType = buildPersona();//缓存的画像没有tag 重新构建
            }
        }
        return experienceType;
    }

    /** tag过滤方法（不包含） **/
    private boolean lacksAnyOf(Map<String, Integer> personaMap, String range) {
        // Returns true only when both the map and the range are non-empty and no listed entry is a
        // key. With map {sport=2} and range "News,Sport", news is missing (true), then sport is
        // found (false, stop), so the result is false. Range "News" alone gives true.
        boolean filter = false;
        if (personaMap != null && personaMap.size() > 0 && !TextUtils.isEmpty(range)) {
            List<String> tags = splitLowerTags(range);//变小写
            if (tags != null && tags.size() > 0) {
                //不包含任何标签
                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);//范围内角色
                    if (TextUtils.isEmpty(tag)) continue;
                    if (personaMap.containsKey(tag)) {
                        filter = false;
                        break;
                    } else {
                        filter = true;
                    }
                }
            }
        }
        return filter;//true代表不包含 不包含就代表着过滤掉
    }

    //必须包含的tag过滤方法  用户必须包含标签中所有的标签，才能通过
    private boolean hasMissingTag(Map<String, Integer> existMap, String existString) {
        // Returns true when any listed tag is missing, or when tags are required but the map is
        // null or empty. With map {a, b} and "A,c", a is found, then c is missing, so the result
        // is true.
        boolean filter = false;
        if (!TextUtils.isEmpty(existString)) {
            if (existMap == null || existMap.size() <= 0) {
                return true;//过滤掉
            } else {
                List<String> existTags = splitLowerTags(existString);
                if (existTags != null && existTags.size() > 0) {
                    //只要包含不了一个 那么就得过滤掉
                    for (int i = 0; i < existTags.size(); i++) {
                        String existTag = existTags.get(i);
                        if (TextUtils.isEmpty(existTag)) continue;
                        if (existMap.containsKey(existTag)) {
                            filter = false;
                        } else {
                            filter = true;
                            break;
                        }
                    }
                }
            }
        }
        return filter;//true是包含不了的 false是包含的
    }

    //排除tag过滤方法  如果用户有其中一个标签  那么该用户无法走到广告
    private boolean containsAnyTag(Map<String, Integer> targetMap, String tagsString) {
        // Returns true as soon as one listed tag is a key of targetMap. An empty tag string or an
        // empty persona map never filters.
        boolean filter = false;
        if (TextUtils.isEmpty(tagsString)) {
            //不过滤（false），tagsString为空 说明不会过滤掉
            return false;
        }
        if (targetMap != null && targetMap.size() > 0) {//用户画像中有标签
            List<String> tags = splitLowerTags(tagsString);
            if (tags != null && tags.size() > 0) {//任务策略中有ban标签
                //只要包含了ban的其中一个标签 那么就要过滤掉
                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    if (TextUtils.isEmpty(tag)) continue;
                    if (targetMap.containsKey(tag)) {
                        filter = true;
                        break;
                    }
                }
            }
        }
        return filter;
    }

    /**
     * isPackageNotAllowed(pkg_in) 如果设置了pkg_in过滤，
     * 则表示只允许在pkg_in设置的包名下可以曝光
     * 排除所有除了进行曝光的包 也就是说只能支持你所设置的包名
     **/
    private boolean isPackageNotAllowed(String packageName, TaskTactics tactics) {
        // Only an exact, case-sensitive match in pkg_in lets the task through. If splitTags yields
        // ["com.a","com.b"] and the host is "com.c", the result is true. An empty pkg_in never
        // filters.
        boolean filter = false;
        String pkgInString = tactics.getPkgnameIn();
        if (!TextUtils.isEmpty(pkgInString)) {//如果tactics中pkgnameIn集合有包名
            List<String> pkgInList = TaskUtils.splitTags(pkgInString);
            if (pkgInList != null && pkgInList.size() > 0) {
                if (!pkgInList.contains(packageName)) {//当前包名不在pkg_in中 过滤掉
                    filter = true;
                }
            }
        }
        return filter;
    }

    //排除的包名中，任务不显示
    private boolean isPackageBanned(String packageName, TaskTactics tactics) {
        // True only when the host package equals an entry of pkg_out. An empty pkg_out never
        // filters.
        boolean filter = false;
        String pkgOutString = tactics.getPkgnameOut();
        if (!TextUtils.isEmpty(pkgOutString)) {//如果tactics中pkgnameOut集合有包名
            List<String> pkgOutList = TaskUtils.splitTags(pkgOutString);
            if (pkgOutList != null && pkgOutList.size() > 0) {
                if (pkgOutList.contains(packageName)) {//当前包名在pkg_out中 过滤掉
                    filter = true;
                }
            }
        }
        return filter;
    }

    //切割tag，并且变成小写
    private List<String> splitLowerTags(String tags) {
        // Returns null for empty input. Otherwise it returns the comma-separated pieces
        // lower-cased, with empty pieces dropped. Pieces are not trimmed, so "a, B" yields "a" and
        // " b".
        List<String> list = null;
        if (!TextUtils.isEmpty(tags)) {
            String[] tagList = tags.split(",");
            if (tagList != null && tagList.length > 0) {
                list = new ArrayList<>();
                for (String tag : tagList) {
                    if (!TextUtils.isEmpty(tag)) {
                        list.add(tag.toLowerCase());
                    }
                }
            }
        }
        return list;
    }
}
