/*
 * Keeps one shared instance that turns a task's lang_str JSON into a flat lookup map and then
 * translates texts with it, falling back to the text itself. Separately, each fixed page text
 * chooses Chinese or English through text(). text() reads TaskUtils.getLocale on every call, so a
 * change of device language takes effect on the next call without rebuilding anything.
 */
package com.cy.task.manager;

import android.text.TextUtils;

import com.cy.task.util.TaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多语言: a task's own translations (its "lang_str") and the task pages' fixed texts, Chinese or English by the
 * device language.
 */
public class LangParser {
    /**
     * Built eagerly when the class loads. The private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final LangParser instance = new LangParser();

    private LangParser() {
    }

    public static LangParser getInstance() {
        return instance;
    }

    /**
     * lang_str is {"<language>": {"<text>": "<translation>"}}; the map keys are "<language>:<text>". An empty or
     * malformed value gives an empty map.
     */
    public Map<String, String> parseLang(String langStr) {
        Map<String, String> langMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(langStr)) {
                JSONObject languages = new JSONObject(langStr);
                Iterator<String> it = languages.keys();
                while (it.hasNext()) {
                    String language = it.next();
                    JSONObject texts = languages.optJSONObject(language);
                    // A language whose value is not a JSON object is skipped, without failing the
                    // rest of the parse.
                    Iterator<String> textKeys = texts == null ? null : texts.keys();
                    while (textKeys != null && textKeys.hasNext()) {
                        String text = textKeys.next();
                        // optString stores non-string translations in text form. Example:
                        // {"fr":{"Play":"Jouer"}} gives the key "fr:Play" with the value "Jouer".
                        langMap.put(language + ":" + text, texts.optString(text));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed, and the map built up to that point is returned.
            e.printStackTrace();
        }
        return langMap;
    }

    public String translate(Map<String, String> langMap, String text, String locale) {
        String translated = langMap == null ? null : langMap.get(locale + ":" + text);
        // A null map, or a missing or empty translation, returns the text unchanged. With the map
        // above, ("Play", "fr") gives "Jouer" and ("Play", "de") gives "Play".
        return TextUtils.isEmpty(translated) ? text : translated;
    }

    private String text(String zh, String en) {
        // Only the exact language code "zh" selects Chinese; every other language gets English.
        return "zh".equals(TaskUtils.getLocale()) ? zh : en;
    }

    public String getHeadTitle() {
        return text("赚取奖励", "Earn rewards");
    }

    public String getEarnRewards() {
        return text("赚取", "Earn");
    }

    public String getEarnRewardsText() {
        // Returns the same text as getEarnRewards.
        return getEarnRewards();
    }

    public String getTaskDescTips() {
        return text("任务说明", "How to do it");
    }

    public String getTaskPicDescTips() {
        return text("图示", "Pictures");
    }

    public String getCopyButton() {
        return text("复制", "Copy");
    }

    public String getHeadDetail() {
        return text("完成任务即可获得奖励", "Complete a task to get its reward");
    }

    public String getCopySuccessText() {
        return text("复制成功", "Copied");
    }

    public String getDefaultRewardsName() {
        return text("金币", "coins");
    }

    public String getRewardsTitle() {
        return text("恭喜", "Congratulations");
    }
}
