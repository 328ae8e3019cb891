/*
 * Appends timestamped lines to a file in the app's internal files directory, opening and closing
 * the file on every write. One shared instance serializes the writers, and the context comes from
 * GameApplication.getContext().
 */
package com.meltavio.sdk.library.utils;

import android.content.Context;

import com.meltavio.sdk.library.app.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to the file sdk_log.txt in the app's files folder.
 */
public class LogFileUtil {

    public static final String FILE_NAME = "sdk_log.txt";

    private static final LogFileUtil INSTANCE = new LogFileUtil();

    private LogFileUtil() {}

    public static LogFileUtil getInstance() {
        return INSTANCE;
    }

    /** Writes one line "time [level] msg"; errors are ignored. */
    public synchronized void write2File(String msg, int level) {
        // Without a context nothing is written and no error is raised.
        Context ctx = GameApplication.getContext();
        if (ctx == null) {
            return;
        }
        // A new formatter on each call, since a shared SimpleDateFormat is not thread-safe; the
        // level is written as its number, for example "[3]".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String line = time + " [" + level + "] " + msg + "\n";
        FileOutputStream out = null;
        try {
            // true opens the file in append mode, so earlier lines are kept and the file grows
            // with each call.
            out = new FileOutputStream(new File(ctx.getFilesDir(), FILE_NAME), true);
            out.write(line.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.i("LogFileUtil", "write failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
