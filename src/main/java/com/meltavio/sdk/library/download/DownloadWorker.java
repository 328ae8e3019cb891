/*
 * byBrowser captures a Context and a URL; download opens the URL with an ACTION_VIEW Intent, so
 * whichever app handles it does the download. FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context
 * start it. When no app can handle the URL, the error is only logged.
 */
package com.meltavio.sdk.library.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Downloads by handing the URL to the browser.
 */
public class DownloadWorker {

    private final Context ctx;
    private final String url;

    private DownloadWorker(Context ctx, String url) {
        this.ctx = ctx;
        this.url = url;
    }

    public static DownloadWorker byBrowser(Context ctx, String url) {
        return new DownloadWorker(ctx, url);
    }

    public void download() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("DownloadWorker", "no browser for " + url);
        }
    }
}
