/*
 * Each call opens its own UTF-8 writer on the file, writes the text plus a newline and closes it
 * again, so nothing stays open between calls; write errors are printed, not thrown.
 */
package com.jalvemex.callshow.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes log text to a file, creating its folder.
 */
public class FileLogger {

    private final File file;
    private final boolean append;

    public FileLogger(File file, boolean append) {
        this.file = file;
        this.append = append;
    }

    public void doLog(String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // With append false every call truncates the file first, so only the last text written
        // remains.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
