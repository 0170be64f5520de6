/*
 * Wraps the app's PreferencesWrapper with typed get and put helpers for key-value settings. Each
 * put comes in two forms: a Commit variant that returns commit()'s boolean, and an Async variant
 * that calls apply() and returns nothing. clear and remove use apply. Every getter passes the
 * caller's default through, except getStringSet, which passes null.
 */
package com.dorterel.xianqianbao.utils;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.helper.PreferencesWrapper;

import java.util.Set;

public class PrefsHelper {

    private PreferencesWrapper prefs;

    public PrefsHelper() {
        // Each PrefsHelper builds its own PreferencesWrapper on the application instance rather
        // than on an activity.
        this.prefs = new PreferencesWrapper(MyApplication.getInstance());
    }

    /**
     * prefs editor clear().apply().
     */
    public void clear() {
        prefs.editor().clear().apply();
    }

    /**
     * prefs editor remove(key).apply().
     */
    public void remove(String key) {
        prefs.editor().remove(key).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * prefs editor putBoolean(key, value).commit().
     */
    public boolean putBooleanCommit(String key, boolean value) {
        // Use the Commit form when the caller needs the success result before going on; the Async
        // form returns at once with no result.
        return prefs.editor().putBoolean(key, value).commit();
    }

    /**
     * prefs editor putBoolean(key, value).apply().
     */
    public void putBooleanAsync(String key, boolean value) {
        prefs.editor().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }


    public boolean putIntCommit(final String key, final int value) {
        return prefs.editor().putInt(key, value).commit();
    }

    public void putIntAsync(final String key, final int value) {
        prefs.editor().putInt(key, value).apply();
    }

    public boolean putStringCommit(final String key, final String value) {
        return prefs.editor().putString(key, value).commit();
    }

    public void putStringAsync(final String key, final String value) {
        prefs.editor().putString(key, value).apply();
    }

    public String getString(final String key, final String value) {
        // The second argument is passed on as the default.
        return prefs.getString(key, value);
    }


    public boolean putFloatCommit(final String key, final float value) {
        return prefs.editor().putFloat(key, value).commit();
    }

    public void putFloatAsync(final String key, final float value) {
        prefs.editor().putFloat(key, value).apply();
    }

    public float getFloat(final String key, final float value) {
        return prefs.getFloat(key, value);
    }

    public boolean putLongCommit(final String key, final long value) {
        return prefs.editor().putLong(key, value).commit();
    }

    public void putLongAsync(final String key, final long value) {
        prefs.editor().putLong(key, value).apply();
    }

    public long getLong(final String key, final long value) {
        return prefs.getLong(key, value);
    }

    public Set<String> getStringSet(final String key) {
        // Passing null as the default means a missing key gives null, so callers must check before
        // iterating.
        return prefs.getStringSet(key, null);
    }

    public boolean putStringSetCommit(final String key, final Set<String> value) {
        return prefs.editor().putStringSet(key, value).commit();
    }

    public void putStringSetAsync(final String key, final Set<String> value) {
        prefs.editor().putStringSet(key, value).apply();
    }

}
