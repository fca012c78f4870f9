/*
 * Loads the RuleManager rule data once on a background thread and reports progress through both
 * the volatile ready flag and CleanApp's DB-loading flag. The constructor clears both flags before
 * starting the thread, and loadDatabase sets them only after helper.load returns normally.
 * getHelper returns the RuleManager at once, so callers check isReady before relying on its loaded
 * data.
 */
package com.ralrobex.moblie.clean.cleanjunk;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.common.SecurityService;
import com.ralrobex.moblie.clean.common.util.RuleManager;

public final class DatabaseLoader {
    final class LoadTask implements Runnable {
        final DatabaseLoader loader;

        LoadTask(DatabaseLoader loader) {
            this.loader = loader;
        }

        @Override
        public final void run() {
            loader.loadDatabase();
        }
    }

    private volatile boolean ready;
    private static DatabaseLoader instance = null;
    private SecurityService service;
    private CleanApp app;
    private RuleManager helper;

    private DatabaseLoader(SecurityService service) {
        ready = true;
        app = null;
        this.service = service;
        app = (CleanApp) service.getApplication();
        ready = false;
        app.setDBLoadingFinished(false);
        helper = new RuleManager();
        new Thread(new LoadTask(this)).start();
    }

    /**
     * Any exception is swallowed, which leaves ready and the app flag false, since nothing else
     * sets them.
     */
    private void loadDatabase() {
        try {
            ready = false;
            helper.load(service);
            ready = true;
            app.setDBLoadingFinished(true);
        }
        catch (Exception localException) {
        }
    }

    public final boolean isReady() {
        return ready;
    }

    public static DatabaseLoader getInstance(SecurityService service) {
        if (instance != null) {
            return instance;
        }
        instance = new DatabaseLoader(service);
        return instance;
    }

    public final RuleManager getHelper() {
        return helper;
    }
}
