/*
 * Checks a server-supplied version code against the installed one and, when the server's is
 * higher, downloads the APK named by the URL's last path segment and opens the package installer.
 * checkUpdate picks the path: a browser download under a debug flag, a confirm dialog when forced
 * is 0, or straight to the progress dialog when forced is 1. showDownloadDialog builds the
 * progress dialog and starts downloadApkThread, which probes the size with a HEAD request,
 * preallocates the target file and hands off to ReDownloadApkThread for one ranged GET. That
 * thread saves its byte offset to a tempfile after each chunk, so a relaunched thread resumes
 * there, and it reports progress and completion through mHandler. mHashMap and mSavePath are set
 * by checkUpdate and the worker thread before installApk reads them, so that call order is
 * required.
 */
package com.meltavio.sdk.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.meltavio.sdk.library.download.DownloadWorker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 保存APK名称和下载地址 */
    HashMap<String, String> mHashMap;
    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;

    /**
     * The download error path casts this to Activity, and installApk finishes it only when it is
     * one.
     */
    private Context mContext;
    /* 更新进度条 */
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;

    private String verName;
    private String apkName;

    //1强制，0不强制
    private int forcedUpdate;

    /**
     * Moves worker-thread events onto the thread whose looper the handler bound at construction;
     * DOWNLOAD only copies the shared progress field into the bar, so several queued messages may
     * show the same value.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 设置进度条位置
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };


    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns early when the package is flagged not to update, when the server sends 0, or when
     * the code equals the installed one; a lower server code falls through without action.
     * Example: server 12, installed 10, forced 0 shows the confirm dialog.
     */
    public void checkUpdate(int versionCode, int forced, String downloadurl, String versionName) {
        LogUtil.i(TAG, "checkUpdate: " + versionCode + forced + downloadurl + versionName);
        if (ConfigController.PACKAGE_DONOTUPDATE == 1) {
            return;
        }
        verName = versionName;
        int thiscode = AppUtil.getVersionCode(mContext);
        AppUtil_OuterAccess.writeLog2File("other sdk  ingame  checkUpdate: " + versionCode + "--" + thiscode + "--" + forced + "--" + downloadurl + "--" + versionName, 0);
        if (versionCode == 0 || versionCode == thiscode) {
            return;
        }

        if (DebugController.testDownloadByBrower) {
            // 测试通用的调用浏览器
            DownloadWorker.byBrowser(mContext, downloadurl).download();
            return;
        }

        if (!DebugController.testDownloadByBrower && versionCode > thiscode) {
            AppUtil.setIsDoAppUpdate(mContext, 1);
            // For a URL ending in /files/game.apk, the last segment "game.apk" becomes both the
            // saved file name and the name installApk looks for.
            String[] arrayStr = downloadurl.split("/");
            apkName = arrayStr[arrayStr.length - 1];

            LogUtil.i(TAG, "checkUpdate: " + apkName);
            mHashMap = new HashMap<String, String>();
            mHashMap.put("name", apkName);
            mHashMap.put("url", downloadurl);

            forcedUpdate = forced;
            // Values other than 0 and 1 store forcedUpdate but show nothing and start no download.
            if (forced == 0) {
                showNoticeDialog();
            } else if (forced == 1) {
                showForceNoticeDialog();
            }
        }
    }

    /**
     * Non-cancellable confirm dialog: cancel only dismisses, while confirm dismisses and starts
     * the download through showDownloadDialog. Style, layout and view ids are looked up by name at
     * runtime, so those resources must exist in the host package.
     */
    private void showNoticeDialog() {
        final Dialog updateDialog = new Dialog(mContext, AppUtil.getIdByName("hand_WaitProgressDialog", "style", mContext.getPackageName(), mContext));
        View view = LayoutInflater.from(mContext).inflate(AppUtil.getIdByName("hand_layout_update_noforce", "layout", mContext.getPackageName(), mContext), null);
        //取消按钮
        Button cancelbtn = (Button) view.findViewById(AppUtil.getIdByName("id_layout_update_noforce_false", "id", mContext.getPackageName(), mContext));
        //确定按钮
        Button surebtn = (Button) view.findViewById(AppUtil.getIdByName("id_layout_update_noforce_true", "id", mContext.getPackageName(), mContext));
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        surebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                showDownloadDialog();
            }
        });
        //点击其他不消失
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.setContentView(view);
        updateDialog.show();
    }

    /**
     * Forced updates skip the confirm step, so the user gets no choice to decline.
     */
    private void showForceNoticeDialog() {
        showDownloadDialog();
    }

    /**
     * 显示下载进度条
     */
    final void showDownloadDialog() {
        mDownloadDialog = new Dialog(mContext, AppUtil.getIdByName("hand_WaitProgressDialog", "style", mContext.getPackageName(), mContext));
        View view = LayoutInflater.from(mContext).inflate(AppUtil.getIdByName("hand_layout_update_download_progress", "layout", mContext.getPackageName(), mContext), null);
        mProgress = (ProgressBar) view.findViewById(AppUtil.getIdByName("id_layout_update_download_progress_pb", "id", mContext.getPackageName(), mContext));
        // A ProgressBar marked indeterminate-only ignores setIndeterminate(false), so its private
        // mOnlyIndeterminate field is cleared by reflection first.
        ReflectUtil.setFieldValue(mProgress, "mOnlyIndeterminate", new Boolean(false));
        mProgress.setIndeterminate(false);
        // The clip drawable reveals a horizontal slice from the left in proportion to the bar's
        // progress level.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor("#1FC000")),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mProgress.setProgressDrawable(d);
        mProgress.setIndeterminateDrawable(mContext.getResources()
                .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        // 点击其他不消失
        mDownloadDialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside taps close the progress dialog; only the download threads
        // dismiss it.
        mDownloadDialog.setCancelable(false);
        // 设置对话框的内容为一个View
        mDownloadDialog.setContentView(view);

        // 现实对话框
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    private void downloadApk() {
        // Raises the shared LOGIN_FAIL_WHEN_UPDATE flag before the thread starts; nothing in this
        // class clears it.
        ConfigController.LOGIN_FAIL_WHEN_UPDATE = 1;
        // 启动新线程下载软件
        new downloadApkThread().start();
    }

    /**
     * Prepares one download attempt: picks a storage root, deletes a leftover tempfile1 and APK so
     * the attempt starts from byte 0, reads the size with HEAD, preallocates the file and starts a
     * single ReDownloadApkThread for the whole range.
     */
    private class downloadApkThread extends Thread {
        boolean isFinishFlag;
        int length;

        @Override
        public void run() {
            try {
                // Prefers the external storage root when SDCardUtil reports permission, otherwise
                // the app-specific external files directory; with neither, it logs and returns.
                String savePath = null;
                // 判断SD卡是否存在
                if (SDCardUtil.getPermisonCanUse()) {
                    savePath = Environment.getExternalStorageDirectory()
                            + "/";
                } else if (SDCardUtil.isSDCardAvaiable()) {
                    savePath = mContext.getExternalFilesDir(
                            "").getAbsolutePath().toString()
                            + "/";
                } else {
                    AppUtil_OuterAccess.writeLog2File("updatemanager   downloadApkThread   下载APK的时候没有安装SD卡的对应目录", 1);
                    LogUtil.i(TAG, "run: 下载APK的时候没有安装SD卡的对应目");
                }
                if (savePath == null) {
                    return;
                }
                mSavePath = savePath + "download";
                URL url = new URL(mHashMap.get("url"));
                // Removes the progress file written by the thread with id 1, so a new check never
                // resumes an older partial download.
                String tempFile = mSavePath + "/tempfile" + 1 + ".txt";
                File temp;
                temp = new File(tempFile);
                if (temp.exists()) {
                    temp.delete();
                }

                File apkFile = new File(mSavePath, mHashMap.get("name"));
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                while (mSavePath == null) {
                    // 等待保存路径就绪
                }
                int responseCode;
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // HEAD returns only the headers, so Content-Length gives the full size without
                // transferring the body.
                conn.setRequestMethod("HEAD");
                conn.connect();
                responseCode = conn.getResponseCode();

                LogUtil.i(TAG, "run: responseCode1=" + responseCode);
                // Only a 200 answer continues; any other status closes the progress dialog and
                // ends this attempt.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 根据响应获取文件大小
                    length = conn.getContentLength();

                    // 创建下载目录
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        boolean created = file.mkdirs();
                        LogUtil.i(TAG, "-22-" + created);
                    }
                    File targetFile = new File(mSavePath, mHashMap.get("name"));

                    LogUtil.i(TAG, "run: responseCode4="
                            + responseCode + "---" + targetFile.exists());
                    LogUtil.i(TAG, "-222-" + targetFile.getParentFile().exists());
                    RandomAccessFile rndFile = new RandomAccessFile(targetFile, "rw");
                    LogUtil.i(TAG, "run: contentLength=" + length);
                    // Sizing the file up front lets the ranged writes seek straight to their
                    // offset.
                    rndFile.setLength(length);
                    rndFile.close();
                    LogUtil.i(TAG, "run: contentLength=" + length);
                    // The Range end is inclusive, so a 1,000,000-byte file is requested as bytes
                    // 0-999999; id 1 fixes the progress file name to tempfile1.txt.
                    new ReDownloadApkThread(1, 0, (length - 1),
                            mHashMap.get("url"), targetFile).start();
                } else {
                    mDownloadDialog.dismiss();
                }
            } catch (Exception e) {
                // Any failure, from the URL to the HEAD request or file setup, dismisses the
                // dialog through runOnUiThread because this code runs on a worker thread.
                LogUtil.i(TAG, "run: responseCode777");
                // 取消下载对话框显示
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            if (null != mDownloadDialog
                                    && mDownloadDialog.isShowing()) {
                                mDownloadDialog.dismiss();
                            }
                        }
                    });
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches bytes start..end with one ranged GET into the preallocated file and writes the
     * absolute offset reached to tempfile<threadId>.txt after every chunk. When the stream ends it
     * posts DOWNLOAD_FINISH; when it stops early after making progress it starts a new instance
     * from the saved offset; when it made none it closes the dialog.
     */
    class ReDownloadApkThread extends Thread {
        int threadId;
        int start;
        int end;
        String location;
        private File apkFile;
        /**
         * Starts at 1 in each instance, so the decrement after a finished transfer reaches 0 and
         * the cleanup deletes tempfile0 to tempfile2.
         */
        public int count = 1;
        private int downLength;
        private boolean isFinishFlag;
        /**
         * Absolute file offset reached so far; it is the value stored in the tempfile and the
         * point a relaunch resumes from.
         */
        int alreadyDownload;

        public ReDownloadApkThread(int thread, int startp, int endp,
                                   String locationp, File apkFilep) {
            threadId = thread;
            start = startp;
            end = endp;
            location = locationp;
            apkFile = apkFilep;
            LogUtil.i(TAG, "ReDownloadApkThread: " + threadId + "--" + start + "--" + end + "--" + location);
        }

        public void run() {
            LogUtil.i(TAG, "ReDownloadApkThread: run");
            int length;
            // Polls every 500 ms until an active, available network is reported; interrupts and
            // other exceptions here are only logged and the download goes on.
            try {
                // 等待网络可用
                ConnectivityManager cm =
                        (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                while (info == null || !info.isAvailable()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    info = cm.getActiveNetworkInfo();
                }
            } catch (Exception e) {
                AppUtil_OuterAccess.writeLog2File("updatemanager    ReDownloadApkThread==" + e.getMessage(), 0);
                e.printStackTrace();
            }

            System.out.println("当前启动的是" + threadId + "线程，" + "它下载的起始位置是 start=" + start + "end =" + end
            );
            byte[] buffer = new byte[1024 * 10];
            int lastSlash = location.lastIndexOf("/");
            location.substring(lastSlash + 1);
            URL newUrl;
            try {
                newUrl = new URL(location);
                HttpURLConnection conn;
                conn = (HttpURLConnection) newUrl.openConnection();
                conn.setRequestMethod("GET");
                File tempFile = new File(mSavePath + "/tempfile" + threadId
                        + ".txt");
                // A saved offset means a resume. Example: 400000 saved with end 999999 requests
                // bytes=400000-999999 and seeds downLength with 400000, so the bar continues from
                // 40.
                if (tempFile.exists()) {
                    @SuppressWarnings("resource")
                    BufferedReader reader = new BufferedReader(new FileReader(
                            tempFile));
                    String line;
                    line = reader.readLine();
                    reader.close();
                    alreadyDownload = Integer.parseInt(line);
                    LogUtil.i(TAG, "run: 发现有断点，已经下载的size =" + alreadyDownload);
                    start = alreadyDownload;
                    LogUtil.i(TAG, "run: 当前启动的是" + threadId
                            + "线程，" + "它下载的起始位置更新是 start="
                            + start + "end =" + end
                    );
                    downLength = downLength + start;
                }
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.connect();
                int responseCode = conn.getResponseCode();
                // Only 206 Partial Content is accepted; a 200 from a server that ignores Range
                // writes nothing, leaving alreadyDownload at start so the dialog is closed below.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream inputSteam = conn.getInputStream();
                    RandomAccessFile rndfile = new RandomAccessFile(apkFile, "rw");
                    rndfile.seek(start);
                    //用一个文件来存放下载的实际的大小 把每次下载的实际的downsize存入到这个文件里面
                    while ((length = inputSteam.read(buffer, 0, buffer.length)) != -1) {
                        downLength += length;
                        rndfile.write(buffer, 0, length);
                        // Uses end, the last byte index, as the total: 500000 of end 999999 gives
                        // 50, with the fraction truncated by the int cast.
                        progress = (int) (((float) downLength / end) * 100);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        alreadyDownload = alreadyDownload + length;
                        // Reopened in rwd mode per chunk so each count is written synchronously to
                        // storage; it overwrites from offset 0, and since the offset only grows
                        // its digit count never shrinks, so no stale digits remain.
                        RandomAccessFile tempFile1 = new RandomAccessFile(
                                mSavePath + "/tempfile" + threadId + ".txt", "rwd");
                        tempFile1.write((alreadyDownload + "").getBytes());
                        tempFile1.close();
                    }
                    // The loop above exits normally only when read returns -1, so reaching here
                    // marks the transfer complete and asks mHandler to install.
                    if (length <= 0) {
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        isFinishFlag = true;
                    }
                    inputSteam.close();
                    rndfile.close();

                    System.out.println(threadId + "线程下载完毕" + downLength
                    );
                    // 所有线程结束后删除临时文件
                    synchronized (ReDownloadApkThread.class) {
                        count--;
                        if (count == 0) {
                            for (int i = 0; i < 3; i++) {
                                File tempFilen = new File(mSavePath + "/tempfile" + i + ".txt");
                                if (tempFilen.exists()) {
                                    tempFilen.delete();
                                }
                            }
                        }
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();

            }
            // 完成，或本次没有下载到数据（放弃下载）时关闭下载对话框
            if (isFinishFlag || alreadyDownload <= start) {
                mDownloadDialog.dismiss();
            }

            // 未完成且本次有进展时从断点处重新启动下载线程
            try {

                // A run that failed after writing some bytes rereads the saved offset and starts a
                // fresh thread there. Example: start 0, failure at 300000 makes the next thread
                // request 300000-999999; every retry must advance past its own start or the chain
                // stops.
                if (!isFinishFlag && alreadyDownload > start) {
                    File tempFile = new File(mSavePath + "/tempfile" + threadId
                            + ".txt");
                    if (tempFile.exists()) {
                        @SuppressWarnings("resource")
                        BufferedReader reader = new BufferedReader(new FileReader(
                                tempFile));
                        String line;
                        line = reader.readLine();
                        reader.close();
                        alreadyDownload = Integer.parseInt(line);
                        LogUtil.i(TAG,
                                "run: 发现有断点，已经下载的size =" + alreadyDownload);
                        start = alreadyDownload;
                        LogUtil.i(TAG, "run: 当前启动的是" + threadId
                                + "线程，" + "它下载的起始位置更新是 start="
                                + start + "end =" + end
                        );
                    }

                    new ReDownloadApkThread(1, start, end,
                            location, apkFile).start();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();

            }
            super.run();
        }
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Runs on mHandler's thread after DOWNLOAD_FINISH and returns silently if the APK is not
        // where mSavePath and the "name" key point.
        File apkfile = new File(mSavePath, mHashMap.get("name"));
        if (!apkfile.exists()) {
            return;
        }
        LogUtil.i(TAG, "当前的安卓版本为:" + Build.VERSION.SDK_INT);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 1. 利用FileProvider生成一个文件的content://URI，为了做到这一点，清单文件中的provider节点中的authorities值 必须和getUriForFile()方法中第二个参数保持一致
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 2. 把File类型的apkfile传给getUriForFile转换为uri类型
            Uri uri = FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".fileprovider", apkfile);

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            LogUtil.i(TAG, "11111111111111111111");

        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            LogUtil.i(TAG, "22222222222222222222");

        }

        mContext.startActivity(intent);
        LogUtil.i(TAG, "3333333333333333");
        // A forced update finishes the Activity once the installer has been started; a
        // non-Activity context is left as it is.
        if (forcedUpdate == 1) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.finish();
            }

        }
    }
}
