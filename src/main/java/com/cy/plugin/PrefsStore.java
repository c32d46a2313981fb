/*
 * Static access to the private SharedPreferences file "cy_sdk_prefs"; AppStart.app must be set
 * before any call. Readers take the raw stored value from getAll and convert it, falling back to a
 * default when it is missing or of another type. put picks the typed setter from the value's class
 * and Java-serialises any other object to Base64 text. get tries to deserialise every stored
 * string, so a plain string comes back as itself only when decoding fails. Writes use apply.
 */
package com.cy.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cy.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's SharedPreferences. Every member is static; AppStart.prefs is an instance for the
 * callers that go through it. Integers, longs, booleans, floats and strings keep their type;
 * putObject keeps any Serializable as Base64 text, which get/getValue/getObject read back.
 */
public class PrefsStore {
    private static final String NAME = "cy_sdk_prefs";

    private static SharedPreferences prefs() {
        return AppStart.app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading through getAll keeps the stored type as it is; the typed SharedPreferences getters
     * would throw ClassCastException on a mismatch.
     */
    private static Object raw(String key) {
        return prefs().getAll().get(key);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        Object value = raw(key);
        // Any stored type is turned into text, so an int 3 gives "3"; only a missing key gives
        // def.
        return value == null ? def : String.valueOf(value);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        Object value = raw(key);
        // A long or float is narrowed by intValue, so 2.9f gives 2; a string "5" is not a Number
        // and gives def.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public static long getLong(String key) {
        // A missing or non-numeric value gives 0; AppConfig reads update_data_time this way.
        Object value = raw(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * What put or putObject stored: the object that putObject serialised, else the plain value.
     */
    public static Object get(String key) {
        Object value = raw(key);
        // Every string is tried as a serialised object: Base64 with NO_WRAP, then an
        // ObjectInputStream.
        if (value instanceof String) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode((String) value, Base64.NO_WRAP)));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception notSerialised) {
                // A plain string fails either the Base64 decode or the stream header check and
                // comes back unchanged.
                return value;
            }
        }
        return value;
    }

    /**
     * getValue and getObject both return exactly what get returns.
     */
    public static Object getValue(String key) {
        return get(key);
    }

    public static Object getObject(String key) {
        return get(key);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Removing the key makes later reads fall back to their defaults.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Any other type, such as a Double or a Serializable object, becomes Base64 text. When
            // serialize returns null, putString with null removes the key.
            editor.putString(key, serialize(value));
        }
        // apply updates memory at once and writes to disk in the background, with no result
        // reported.
        editor.apply();
    }

    /**
     * putValue, putString and putLong all go through put, so the type rules above apply to them
     * too.
     */
    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    /**
     * Keeps a Serializable object; null removes the key.
     */
    public static void putObject(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, serialize(value));
        }
        editor.apply();
    }

    private static String serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable fails this cast with ClassCastException, which the
            // catch below handles.
            out.writeObject((Serializable) value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.logError("prefs serialise error", e);
            return null;
        }
    }
}
