/*
 * Lazily created singleton with two file helpers: text reading handed to ThermalUtils, and a
 * recursive sum of file sizes.
 */
package com.ralrobex.moblie.clean.common.util;

import java.io.File;

/**
 * Reads the rule file for RuleManager and measures folders for JunkCore.
 */
public final class FileHelper {

    private static FileHelper instance = null;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    /**
     * The file's text with "\n" after each line, or "" for a missing file.
     */
    public final String readFile(String path) {
        return ThermalUtils.readFileText(path);
    }

    /**
     * The bytes of all files under the path, the file's own length for a file, and 0 for a
     * missing path.
     */
    public final long getDirSize(String path) {
        File file = new File(path);
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        // listFiles returns null for a missing path or an unreadable folder, which adds 0; a
        // folder holding a 10-byte file and a subfolder with a 5-byte file gives 15.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getDirSize(child.getPath());
            }
        }
        return size;
    }
}
