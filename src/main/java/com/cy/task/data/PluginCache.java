/*
 * Wraps PrefsStore's static string, long and object accessors behind a singleton, which
 * TaskParserBase passes to the template sync. Each method forwards to PrefsStore and catches only
 * a NullPointerException. When one is caught, a getter returns its default (null, or 0L for longs)
 * and a put method drops the write. Other exceptions still reach the caller.
 */
package com.cy.task.data;

import com.cy.plugin.PrefsStore;

public class PluginCache {

    private PluginCache(){}

    private static final PluginCache instance = new PluginCache();

    public static PluginCache getInstance(){
        return instance;
    }

    public void putString(String key,String value){
        try {
            PrefsStore.putString(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getString(String key){
        String result = null;
        try {
            result =  PrefsStore.getString(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void putLong(String key,long value){
        try {
            PrefsStore.putLong(key, value);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public long getLong(String key){
        // 0L is also returned when the read throws a NullPointerException, so a caller can't tell
        // that case from a stored zero.
        long result = 0L;
        try {
            result = PrefsStore.getLong(key);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return result;
    }


    public void putObject(String key,Object object){
        try {
            PrefsStore.putObject(key, object);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public Object getObject(String key){
        Object result = null;
        try {
            result = PrefsStore.getObject(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

}
