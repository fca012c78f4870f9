/*
 * Each operation parses the whole stored array, changes it and writes it back, and no cache is
 * kept between calls, so every call sees the last written list. addLockInfoList keeps package
 * names unique on insert, while getLockInfoList still runs its result through
 * LockInfoDeduplicator.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The lock list: one entry per package (package name, selected, locked, unlocked), kept as a JSON
 * array under "lock_list" in the preferences file "comm_lock_info".
 */
public class AppLockManager {

    private static final String KEY_LOCK_LIST = "lock_list";

    private final SharedPreferences prefs;

    public AppLockManager(Context context) {
        prefs = context.getSharedPreferences("comm_lock_info", Context.MODE_PRIVATE);
    }

    /**
     * A corrupt stored string is logged and read as an empty list, and the next write replaces it.
     */
    private JSONArray readList() {
        try {
            return new JSONArray(prefs.getString(KEY_LOCK_LIST, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private void writeList(JSONArray list) {
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // readList already sees the change.
        prefs.edit().putString(KEY_LOCK_LIST, list.toString()).apply();
    }

    /** A new, mutable list of the stored entries, one per package. */
    public List<CommLockInfo> getLockInfoList() {
        JSONArray list = readList();
        List<CommLockInfo> lockInfoList = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // The stored unlocked flag is not read into CommLockInfo here.
            lockInfoList.add(new CommLockInfo(item.optString("packageName"),
                    item.optBoolean("selected"), item.optBoolean("locked")));
        }
        return LockInfoDeduplicator.removeDuplicateLocks(lockInfoList);
    }

    /** Stores the entries whose package is not stored yet; stored packages keep their state. */
    public void addLockInfoList(List<CommLockInfo> lockInfoList) {
        JSONArray list = readList();
        // Seeded with the stored names so that Set.add returns false both for stored packages and
        // for repeats within the argument: stored [a] with argument [a, b, b] adds one b.
        Set<String> stored = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            stored.add(list.optJSONObject(i).optString("packageName"));
        }
        // A JSONException ends the loop, yet the entries added before it are still written below.
        try {
            for (CommLockInfo info : lockInfoList) {
                if (stored.add(info.getPackageName())) {
                    list.put(new JSONObject()
                            .put("packageName", info.getPackageName())
                            .put("selected", info.isSelected())
                            .put("locked", info.isLocked())
                            .put("unlocked", false));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeList(list);
    }

    private void setValue(String packageName, String name, boolean value) {
        JSONArray list = readList();
        try {
            // Every entry with the package is updated, not only the first; an unknown package
            // changes nothing, but the list is still rewritten.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item.optString("packageName").equals(packageName)) {
                    item.put(name, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeList(list);
    }

    /** The package is no longer locked. */
    public void unlockApp(String packageName) {
        setValue(packageName, "locked", false);
    }

    /** Records that the user has unlocked the package with the pattern. */
    public void setAppUnlocked(String packageName, boolean unlocked) {
        setValue(packageName, "unlocked", unlocked);
    }
}
