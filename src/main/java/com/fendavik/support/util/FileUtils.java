package com.fendavik.support.util;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the chat cache: create, read and write files. Paths may be given as plain
 * paths or file:// URIs; written files are returned as file:// URIs.
 */
public class FileUtils {

    /**
     * Creates the directory if needed and an empty file named name in it, unless it exists.
     */
    public static File createFile(String name, String dir) throws IOException {
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, name);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Writes data to the file at the URI's path, replacing its content.
     */
    public static Uri writeFile(Uri pathUri, byte[] data) throws IOException {
        File file = new File(pathUri.getPath());
        write(file, data);
        return Uri.fromFile(file);
    }

    public static void logPath(String tag, String path) {
        Log.d(tag, "path-->" + path);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Writes data to a new file beside the URI's path, named after it with a unique suffix, so
     * that each call keeps its own file (e.g. one per voice recording). Returns the new file.
     */
    public static Uri writeToUri(Uri pathUri, byte[] data) throws IOException {
        File target = new File(pathUri.getPath());
        File dir = target.getParentFile();
        dir.mkdirs();
        File file = File.createTempFile(target.getName() + "_", "", dir);
        write(file, data);
        return Uri.fromFile(file);
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
