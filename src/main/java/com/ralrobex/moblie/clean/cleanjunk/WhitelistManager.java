/*
 * Keeps the sets of packages treated as ignored or kept, merging a user table with built-in lists,
 * and answers EventBus requests for them. The userigorelist table stores state 1 for ignored and
 * state 2 for kept. The constructor loads both into memory, and markIgnored and markKept write a
 * row and move the name between the two sets. getAllIgnored combines ignored, whitelisted and
 * default packages, then removes kept ones. Events arrive only after register(); reset()
 * unregisters and clears the singleton, so the next getInstance rebuilds from the database.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.moblie.clean.bean.TaskCleaner;
import com.ralrobex.moblie.clean.common.event.IgnoreListRequest;
import com.ralrobex.moblie.clean.common.event.PackageSelectedEvent;
import com.ralrobex.moblie.clean.common.event.ServiceStub;
import com.ralrobex.moblie.clean.common.event.IgnoreListReply;
import com.ralrobex.moblie.clean.common.event.PackageDeselectedEvent;
import com.ralrobex.moblie.clean.common.event.WhitelistedPackages;
import com.ralrobex.moblie.clean.common.util.DatabaseManager;
import com.ralrobex.moblie.clean.common.util.PackageWhitelist;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhitelistManager {
    private static WhitelistManager instance;
    /**
     * Static so getInstance can hand it to the no-argument constructor, which needs it set before
     * it runs.
     */
    private static Context context;
    private AssetDatabase assetDatabase;
    private SQLiteDatabase ignoreDb;
    private SQLiteDatabase whitelistDb;
    private Set<String> whitelist;
    private Set<String> defaultPackages;
    private Set<String> systemPackages;
    private Set<String> ignoredPackages;
    private Set<String> keptPackages;
    /**
     * Cursor field shared by getJunkWhitelist and getCustomWhitelist; both are synchronized, so
     * one query cannot replace it in the middle of another's loop.
     */
    private Cursor currentCursor = null;

    /**
     * Loads everything once; afterwards only markKept and markIgnored change ignoredPackages and
     * keptPackages, and the other sets stay as built here.
     */
    public WhitelistManager() {
        ignoreDb = null;
        whitelistDb = null;
        whitelist = new HashSet<String>();
        defaultPackages = new HashSet<String>();
        systemPackages = new HashSet<String>();
        ignoredPackages = new HashSet<String>();
        keptPackages = new HashSet<String>();
        assetDatabase = new AssetDatabase(context);
        ignoreDb = assetDatabase.openDatabase("ignorecougardefdb");
        whitelistDb = DatabaseManager.getInstance(context).getDatabase("cougarigoredb");
        systemPackages = PackageWhitelist.getSystemPackages();
        // The current launcher package, when one is found, joins the system set.
        String home = TaskCleaner.getHomePackage(context);
        if (home != null) {
            systemPackages.add(home);
        }
        whitelist = WhitelistedPackages.getWhitelist();
        defaultPackages = PackageWhitelist.getDefaultPackages(context);
        // loadIgnoredPackageSet reads state 1 rows, which fill ignoredPackages; loadKeptPackageSet
        // reads state 2 rows, which fill keptPackages.
        ignoredPackages = loadIgnoredPackageSet();
        keptPackages = loadKeptPackageSet();
    }

    /**
     * Returns state 1 names newest first, by id descending; a null database or a query error gives
     * an empty or partial list.
     */
    private synchronized List<String> loadIgnoredPackages() {
        List<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase localdb = this.whitelistDb;
            if (null != localdb) {
                Cursor cursor = localdb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"1"});
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static WhitelistManager getInstance(Context context) {
        synchronized (WhitelistManager.class) {
            synchronized (WhitelistManager.class) {
                if (instance == null) {
                    WhitelistManager.context = context;
                    instance = new WhitelistManager();
                }
                return instance;
            }
        }
    }

    /**
     * Writes a state 2 row with insert or replace, then moves the name from ignoredPackages to
     * keptPackages. The sets change only if the SQL succeeded, and a null name or database does
     * nothing.
     */
    private synchronized void markKept(String packageName) {
        SQLiteDatabase db = whitelistDb;
        if (db != null && packageName != null) {
            try {
                db.execSQL("insert or replace into userigorelist(pkgname,state) values(?,2);commit;",
                        new Object[]{packageName});
                ignoredPackages.remove(packageName);
                keptPackages.add(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same state 1 query as loadIgnoredPackages but collects into a set, so repeated
     * names collapse.
     */
    private synchronized Set<String> loadIgnoredPackageSet() {
        Set<String> result = new HashSet<String>();
        try {
            SQLiteDatabase localdb = this.whitelistDb;
            if (null != localdb) {
                Cursor cursor = localdb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"1"});
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * State 2 names, newest first, as sent in modeFirst replies.
     */
    private synchronized List<String> loadKeptPackages() {
        List<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase localdb = this.whitelistDb;
            if (null != localdb) {
                Cursor cursor = localdb.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"2"});
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the patch column of type 1 junkwhitelist rows; on an error, the rows read so far are
     * returned.
     */
    public final synchronized List<String> getJunkWhitelist() {
        List<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase db = whitelistDb;
            if (db != null) {
                currentCursor = db.query("junkwhitelist", new String[]{"patch"},
                        "type=?", new String[]{"1"}, null, null, null, null);
                while (currentCursor.moveToNext()) {
                    result.add(currentCursor.getString(currentCursor.getColumnIndex("patch")));
                }
                currentCursor.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Covers type 2 and 3 rows ordered by package, but only the patch column reaches the result.
     */
    public final synchronized List<String> getCustomWhitelist() {
        List<String> result = new ArrayList<String>();
        try {
            SQLiteDatabase db = whitelistDb;
            if (db != null) {
                currentCursor = db.rawQuery("select  package,patch,descript from  junkwhitelist where type in(2,3)  order by package", null);
                while (currentCursor.moveToNext()) {
                    result.add(currentCursor.getString(currentCursor.getColumnIndex("patch")));
                }
                currentCursor.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageSelectedEvent event) {
        try {
            // PackageSelectedEvents mark the named package kept; any exception is dropped.
            markKept(event.getName());
        } catch (Exception e) {
        }
    }

    public final synchronized Set<String> loadKeptPackageSet() {
        Set<String> result = new HashSet<String>();
        try {
            SQLiteDatabase db = whitelistDb;
            if (db != null) {
                Cursor cursor = db.rawQuery("select pkgname from userigorelist where state=? order by id desc", new String[]{"2"});
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the singleton so the next getInstance builds a fresh manager from the database; this
     * object still works for anyone holding it.
     */
    public void reset() {
        instance = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replies with an IgnoreListReply holding the combined ignore list, the defaults, and the state 2
     * list for modeFirst or the state 1 list for modeSecond.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(IgnoreListRequest event) {
        // Reads the mode from IgnoreListRequest's static value, not from the event; if it matches
        // neither mode, no reply is posted.
        if (IgnoreListRequest.getValue() == IgnoreListRequest.modeFirst) {
            EventBus.getDefault().post(new IgnoreListReply(getAllIgnored(), defaultPackages, loadKeptPackages(), IgnoreListReply.modeFirst));
        }
        if (IgnoreListRequest.getValue() == IgnoreListRequest.modeSecond) {
            EventBus.getDefault().post(new IgnoreListReply(getAllIgnored(), defaultPackages, loadIgnoredPackages(), IgnoreListReply.modeSecond));
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ServiceStub event) {
        event.getState();
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PackageDeselectedEvent event) {
        try {
            // PackageDeselectedEvents mark the text as an ignored package name.
            markIgnored(event.getText());
        } catch (Exception e) {
        }
    }

    /**
     * Duplicates are kept and removeAll drops every copy. For example, ignored {a}, whitelist {b},
     * defaults {b,c} and kept {c} give a, b, b in set iteration order.
     */
    public final synchronized List<String> getAllIgnored() {
        List<String> result = new ArrayList<String>();
        try {
            result.addAll(ignoredPackages);
            result.addAll(whitelist);
            result.addAll(defaultPackages);
            result.removeAll(keptPackages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirror of markKept: writes a state 1 row, then moves the name from keptPackages to
     * ignoredPackages.
     */
    private synchronized void markIgnored(String packageName) {
        if (null != this.whitelistDb && null != packageName) {
            try {
                this.whitelistDb.execSQL("insert or replace into userigorelist(pkgname,state) values(?,1);commit;",
                        new Object[]{packageName});
                ignoredPackages.add(packageName);
                keptPackages.remove(packageName);
            } catch (Exception ignoredPackage) {
                ignoredPackage.printStackTrace();
            }
        }
    }

    /**
     * Registers only when not already registered, so repeated calls have no further effect.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
