/*
 * Keeps key-value history in a private SharedPreferences file and mirrors it in a
 * ConcurrentHashMap: the constructor loads every stored entry, reads come only from the map, and
 * each write updates the map first and then saves asynchronously with apply().
 */
package com.dorterel.xianqianbao.views.customviews.RememberEditText;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HistoryStore {
    private final SharedPreferences prefs;
    private static final String EMPTY_VALUE = "";
    private Map<String, String> cache = new ConcurrentHashMap<>();

    public HistoryStore(Context context, String suffix) {
        // name of the preferences file that holds the stored history
        prefs = context.getSharedPreferences("a"
                + suffix, Context.MODE_PRIVATE);
        Map<String, ?> mapAll = prefs.getAll();

        for (String key : mapAll.keySet()) {
            String value = prefs.getString(key, EMPTY_VALUE);
            // Empty strings are not loaded, so getValue returns null for them just as for missing
            // keys.
            if (!value.equals(EMPTY_VALUE)) {
                cache.put(key, value);
            }
        }
    }

    public String getValue(String key) {
        return cache.get(key);
    }

    public void put(String key, String data) {
        // ConcurrentHashMap rejects null, so a null key or data throws NullPointerException before
        // anything is saved.
        cache.put(key, data);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, data);
        edit.apply();
    }

    public void remove(String key) {
        cache.remove(key);
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        edit.apply();
    }

    public void clear() {
        cache.clear();
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.apply();
    }
}
