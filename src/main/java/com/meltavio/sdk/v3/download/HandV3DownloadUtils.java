/*
 * Downloads a file into the app's external "update" folder, merges a patch with the installed APK
 * through a native routine, and opens the system installer. init must be called first, because
 * writing the downloaded file and installApk both use the stored Context, while bsDiff gets its
 * paths from GameApplication's context. Each download builds a new OkHttp and Retrofit client,
 * streams the response body to disk on an IO thread, and reports failure or the saved path through
 * UpdateListener. bsDiff writes update.apk from the current APK plus the patch and installs it
 * only when the native call returns 0.
 */
package com.meltavio.sdk.v3.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.v3.api.CommonApi;
import com.meltavio.sdk.v3.download.interceptor.DownloadInterceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HandV3DownloadUtils {

    private static final String TAG = "======";

    private HandV3DownloadUtils(){

    }
    /**
     * Shared instance created lazily by getInstance. Its mContext stays null until init is called.
     */
    private static HandV3DownloadUtils mInstance;
    private Context mContext;
    public static HandV3DownloadUtils getInstance(){
        if(mInstance ==null){
            synchronized (HandV3DownloadUtils.class){
                mInstance = new HandV3DownloadUtils();
            }
        }
        return mInstance;
    }

    static {
        try {
            // Loads the native library that implements patch when the class is first used.
            // Exceptions here are only logged.
            System.loadLibrary("sx_lib");
        } catch (Exception e) {
            Log.e(TAG, "加载so库出现异常:" + e.getMessage());
            e.printStackTrace();
        }
    }




    /**
     * Stores the context used for the target folder and for launching the installer. It must be
     * set before download or installApk is called.
     */
    public void init(Context context){
        this.mContext  = context;
    }

    public void download(String url, final UpdateListener listener){
        // The last "/" segment becomes the saved file name, e.g. "a/b/app.patch" gives
        // "app.patch". Any query string stays attached to that name.
        final String[] names = url.split("/");
        final String fileName = names[names.length-1];
        String baseUrl = "";
        HttpUrl mHttpUrl = HttpUrl.parse(url);
        // A URL that can't be parsed is reported through onFail at once, with no network request.
        if (mHttpUrl == null) {
            listener.onFail("下载失败:" + url);
            return;
        }
        if(mHttpUrl.isHttps()){
            if(mHttpUrl.port()==0){
                baseUrl = "https://"+mHttpUrl.host()+"/";
            }else{
                baseUrl = "https://"+mHttpUrl.host()+":"+mHttpUrl.port()+"/";
            }
        }else{
            if(mHttpUrl.port()==0){
                baseUrl = "http://"+mHttpUrl.host()+"/";
            }else{
                baseUrl = "http://"+mHttpUrl.host()+":"+mHttpUrl.port()+"/";
            }
        }
        Log.e(TAG, "download:baseUrl  "+baseUrl );
        // A fresh client per call. DownloadInterceptor receives the listener, and connect, read
        // and write each time out after 30 seconds.
        OkHttpClient okhttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new DownloadInterceptor(listener))
                .addInterceptor(new HttpLoggingInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        CommonApi mCommonService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okhttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CommonApi.class);
        // Subscription and delivery both use the IO scheduler, so the file is written off the main
        // thread and every listener callback arrives on a background thread.
        mCommonService.download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e(TAG, "onSubscribe: " );
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.e(TAG, "onNext: " );
                        // The file is written here, once for the response. onComplete only logs.
                        byte2File(fileName,responseBody,listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: "+e.getMessage() );
                        // Network and HTTP errors reach the listener as onFail, with the exception
                        // message appended.
                        listener.onFail("下载失败:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete: " );
                    }
                });

    }

    /**
     * Writes the whole body to getExternalFilesDir("update")/fileName, replacing any existing
     * file, then passes the absolute path to onFinish. Write errors go to onFail with the
     * exception message.
     */
    private void byte2File(String fileName, ResponseBody responseBody, UpdateListener listener) {
        File file = new File(mContext.getExternalFilesDir("update").getAbsolutePath()+ File.separator+fileName);
        BufferedSource bufferedSource = responseBody.source();
        BufferedSink bufferedSink ;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            bufferedSink.writeAll(bufferedSource);
            bufferedSink.flush();
            bufferedSink.close();
            Log.e(TAG, "btye2File: 完成");
            listener.onFinish(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFail(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFail(e.getMessage());
        } finally {
            // The body is closed on every path, including after a failed write.
            responseBody.close();
        }
    }

    /**
     * Merges the patch with the installed APK (sourceDir) into update/update.apk and starts
     * installation when patch returns 0. Any other code is only logged, and the caller receives no
     * signal.
     */
    public void  bsDiff(String patch){
        File newFile = new File(GameApplication.getContext().getExternalFilesDir("update"),"update.apk");
        File pFile = new File(patch);
        Log.e(TAG, "bsDiff: "+ GameApplication.getContext().getApplicationInfo().sourceDir+",new："+
                newFile.getAbsolutePath()+",patch:"+pFile.getAbsolutePath());
       int code =  patch(GameApplication.getContext().getApplicationInfo().sourceDir,
                newFile.getAbsolutePath(),pFile.getAbsolutePath());
       if(code ==0){
            installApk(newFile.getAbsolutePath());
        }else{
           Log.e(TAG, "bsDiff: 合并失败" );
       }
    }

    /**
     * Native merge from the library loaded above. bsDiff treats 0 as success.
     */
    public static native int patch(String old, String apk, String patch);

    /**
     * Opens the system package installer for the APK at path, using the context given to init.
     */
    public void installApk(String path){
        Log.e(TAG, "installApk: "+path );
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName()+".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        Log.e(TAG, "installApk: finish" );
    }

    /**
     * Callbacks for a single download. They may arrive on a background thread.
     */
    public interface UpdateListener{
        void onProgress(int progress);
        void onFail(String errmsg);
        void onFinish(String path);
    }
}
