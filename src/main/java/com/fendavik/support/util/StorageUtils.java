/*
 * Gives the app's folder under external storage, creates it when missing, and makes a new empty
 * file inside it.
 */
package com.fendavik.support.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtils {
    public static String customDirectory = null;

    public static String getAppDirectory() {
        return Environment.getExternalStorageDirectory() + "/exampleapp";
    }

    public static File ensureAppDirectory() {
        File directory = new File(getAppDirectory());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Any existing file with that name is deleted first, so the file starts empty. If creation
     * fails the error is only printed and the File is still returned.
     */
    public static File createFreshFile(String fileName) {
        File destFile = new File(ensureAppDirectory(), fileName);
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return destFile;
    }

}
