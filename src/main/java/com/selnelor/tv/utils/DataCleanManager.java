/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up both trees recursively and formats the total. clearAllCache deletes what the directories hold
 * but keeps the directories themselves.
 */
package com.selnelor.tv.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's caches (internal and external cache directories).
 */
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) {
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        // Below 1 MiB the total is shown in KB, e.g. 512000 bytes gives "500.00KB"; from 1048576
        // bytes on it is shown in MB.
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static long size(File file) {
        // getExternalCacheDir can return null when external storage is unavailable, so a missing
        // directory counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        long size = file.isFile() ? file.length() : 0;
        // listFiles returns null for a plain file, so a file adds only its length and a directory
        // adds only its children.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /** Empties a directory, keeping the directory itself. */
    private static void delete(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
            // Children are emptied first because File.delete removes a directory only when it is
            // empty.
            child.delete();
        }
    }
}
