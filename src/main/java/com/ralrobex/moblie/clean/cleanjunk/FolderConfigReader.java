/*
 * Reads the user's custom folder list, stored as a JSON array string under jsonCustomfolders, and
 * turns each object into a ScanResult. The path key becomes name, isAllFiletypes becomes visible,
 * isFilesonly becomes selected and isFilesAndSubsAll becomes expanded, while typeslist fills
 * items.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.bean.ScanResult;

import java.util.ArrayList;

import org.json.JSONArray;

public final class FolderConfigReader {
    public static ArrayList readFolders(Context context) {
        ArrayList result = new ArrayList();
        SharedPreferences preference = null;
        // Callers must pass an Activity or a Service, because any other Context leaves preference
        // null.
        if (context instanceof Activity) {
            preference = ((CleanApp) ((Activity) context).getApplication()).getGlobalSettingPreference();
        } else if (context instanceof Service){
            preference = context.getSharedPreferences("com.cougarmobi.preferences", Activity.MODE_PRIVATE);
        }
        String jsondata = preference.getString("jsonCustomfolders", "[]");
        // A missing key or an empty array returns an empty list without parsing.
        if (!jsondata.equals("[]")) {
            try {
                JSONArray ja = new JSONArray(jsondata);
                for (int i = 0; i < ja.length(); ++i) {
                    ScanResult item = new ScanResult();
                    ja.getJSONObject(i).optString("desc");
                    item.name = ja.getJSONObject(i).optString("path");
                    ja.getJSONObject(i).optBoolean("isDir");
                    item.visible = ja.getJSONObject(i).optBoolean("isAllFiletypes");
                    ja.getJSONObject(i).optBoolean("isCustomtypes");
                    item.selected = ja.getJSONObject(i).optBoolean("isFilesonly");
                    ja.getJSONObject(i).optBoolean("isFilesAndSubs");
                    item.expanded = ja.getJSONObject(i).optBoolean("isFilesAndSubsAll");
                    // opt returns null for a missing typeslist, which leaves items untouched; a
                    // value that is not an array throws on the cast.
                    if (ja.getJSONObject(i).opt("typeslist") != null) {
                        JSONArray ja1 = (JSONArray) ja.getJSONObject(i).get("typeslist");
                        ArrayList list = new ArrayList();
                        for (int j = 0; j < ja1.length(); j++) {
                            // Empty or missing type strings are skipped, so ["jpg",""] yields just
                            // jpg.
                            if (!TextUtils.isEmpty(ja1.optString(j)))
                                list.add(ja1.optString(j));
                        }
                        item.items = list;
                    }
                    result.add(item);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
}
