package com.cy.util;

import com.pelbeza.model.SelfAdData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * A self ad's public text, number and flag fields as a JSON object text, for the page templates.
 */
public class AdJsonUtil {

    public static String toJson(SelfAdData adData) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : adData.getClass().getFields()) {
                Object value = field.get(adData);
                if (!Modifier.isStatic(field.getModifiers())
                        && (value instanceof String || value instanceof Number || value instanceof Boolean)) {
                    json.put(field.getName(), value);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return json.toString();
    }
}
