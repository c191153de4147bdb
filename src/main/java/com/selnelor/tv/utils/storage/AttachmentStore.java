/*
 * Deletes a file by path; returns false for null or failure.
 */
package com.selnelor.tv.utils.storage;

import java.io.File;

/**
 * File helpers.
 */
public class AttachmentStore {
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
