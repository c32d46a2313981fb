/*
 * Serializable holder for five string-to-count maps describing a user: tags, categories, ages,
 * sexes and keywords. Setters store the caller's map reference and getters hand the same reference
 * back, so a change made on either side shows on the other. A map that was never set stays null.
 * TaskUtils.buildKeywordsMap builds a map of this shape by counting package-name words.
 */
package com.cy.task.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The user persona that task strategies are matched against.
 */
public class ExperienceType implements Serializable {

    private Map<String, Integer> tagMap;
    private Map<String, Integer> categoryMap;
    private Map<String, Integer> ageMap;
    private Map<String, Integer> sexMap;
    private Map<String, Integer> keywordsMap;

    public Map<String, Integer> getTagMap() {
        return tagMap;
    }

    public void setTagMap(Map<String, Integer> tagMap) {
        this.tagMap = tagMap;
    }

    public Map<String, Integer> getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(Map<String, Integer> categoryMap) {
        this.categoryMap = categoryMap;
    }

    public Map<String, Integer> getAgeMap() {
        return ageMap;
    }

    public void setAgeMap(Map<String, Integer> ageMap) {
        this.ageMap = ageMap;
    }

    public void setSexMap(Map<String, Integer> sexMap) {
        this.sexMap = sexMap;
    }

    public Map<String, Integer> getKeywordsMap() {
        return keywordsMap;
    }

    public void setKeywordsMap(Map<String, Integer> keywordsMap) {
        this.keywordsMap = keywordsMap;
    }
}
