/*
 * Reads a whole raw resource into a string by copying it through a 4 KB buffer and decoding the
 * collected bytes as UTF-8.
 */
package com.jalvemex.callshow.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /** The text of a raw resource. */
    public static String setTextFromRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure yields an empty string, which callers cannot tell apart from an empty
            // resource.
            return "";
        }
    }
}
