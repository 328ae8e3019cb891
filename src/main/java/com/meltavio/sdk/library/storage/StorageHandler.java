/*
 * Reads a whole text file from the app-specific external files directory into memory and returns
 * it as trimmed UTF-8 text; a missing directory or file counts as empty text.
 */
package com.meltavio.sdk.library.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads small text files from the app's external files directory.
 */
public class StorageHandler {

    private static final StorageHandler instance = new StorageHandler();

    private StorageHandler() {
    }

    public static StorageHandler getInstance() {
        return instance;
    }

    /**
     * The file's text (UTF-8, trimmed), or "" when it does not exist.
     */
    public String readFromExternalFilesDir(Context ctx, String fileName) throws IOException {
        // getExternalFilesDir returns null when external storage is not available, and that case
        // is handled like a missing file; a name that points at a directory also gives "".
        File dir = ctx.getExternalFilesDir(null);
        File file = dir == null ? null : new File(dir, fileName);
        if (file == null || !file.isFile()) {
            return "";
        }
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so a file of any length is read in
            // full; a read error is thrown to the caller after the stream is closed in finally.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // trim drops leading and trailing whitespace, such as a final newline.
            return new String(out.toByteArray(), "UTF-8").trim();
        } finally {
            in.close();
        }
    }
}
