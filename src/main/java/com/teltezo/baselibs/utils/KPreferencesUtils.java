/*
 * Stores and reads single SharedPreferences values in a private file given by name. The Java type
 * of the value (for put) or of the default (for get) picks which typed SharedPreferences method is
 * used, so a key should be written and read with the same type.
 */
package com.teltezo.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的存取，值的类型为 String、Integer、Boolean、Float 或 Long
 */
public class KPreferencesUtils
{
    public static void put(Context context, String name, String key, Object value)
    {
        // The editor comes from a fresh lookup of the file on each call, so separate puts are
        // separate edits.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        // Any other type, such as Double, is stored as its toString() text, so it must be read
        // back with a String default.
        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value == null ? null : value.toString());
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without a result.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String name, String key, Object defaultValue)
    {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // For example get(ctx, "n", "k", 0) reads an int and returns an Integer, while a 0L
        // default reads a long. Reading a key stored under another type throws ClassCastException.
        if (defaultValue instanceof Integer)
            return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float)
            return sp.getFloat(key, (Float) defaultValue);
        if (defaultValue instanceof Long)
            return sp.getLong(key, (Long) defaultValue);
        // A null or non-matching default falls through to a String read.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
