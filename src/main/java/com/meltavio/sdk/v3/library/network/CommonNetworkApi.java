/*
 * Gives the SDK one shared entry to its server: getService hands out Retrofit service proxies, and
 * applySchedulers runs their calls. The Retrofit instance is cached and rebuilt only when the
 * wanted base address differs from the one it was built for, so setBaseUrl and resetUrl take
 * effect on the next getService. Server settings are read from the app config through AppUtil each
 * time an address is needed. The debug flag from NetworkApi decides whether request and response
 * bodies are logged.
 */
package com.meltavio.sdk.v3.library.network;

import com.meltavio.sdk.library.app.GameApplication;
import com.meltavio.sdk.library.utils.AppUtil;
import com.meltavio.sdk.v3.library.network.base.NetworkApi;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;
import com.meltavio.sdk.v3.library.network.errorhandler.ExceptionHandle;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit (Gson + RxJava2) over OkHttp for the SDK server; base address = setting serverUrl,
 * or the address set by setBaseUrl until resetUrl.
 */
public class CommonNetworkApi extends NetworkApi {
    /**
     * Created when the class loads, and the constructor is private, so every caller shares these
     * fields.
     */
    private static final CommonNetworkApi sInstance = new CommonNetworkApi();

    /**
     * mCustomUrl overrides the setting while it is not null; mBuiltUrl is the address that
     * mRetrofit was built with.
     */
    private String mCustomUrl;
    private String mBuiltUrl;
    private Retrofit mRetrofit;

    private CommonNetworkApi() {
    }

    public static CommonNetworkApi getInstance() {
        return sInstance;
    }

    public static <T> T getService(Class<T> service) {
        return sInstance.retrofit().create(service);
    }

    private static String setting(String key) {
        return AppUtil.getConfig(GameApplication.getContext()).getProperty(key);
    }

    private static String withSlash(String url) {
        // Retrofit rejects a base address that does not end with a slash, so both sources of
        // address pass through here; for example, "api" becomes "api/".
        return url.endsWith("/") ? url : url + "/";
    }

    private synchronized Retrofit retrofit() {
        // serverUrl is read from the config on every call, so a changed setting also triggers a
        // rebuild.
        String url = mCustomUrl != null ? mCustomUrl : withSlash(setting("serverUrl"));
        if (mRetrofit == null || !url.equals(mBuiltUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Bodies are logged only when NetworkApi reports debug, and before NetworkApi.init
            // isDebug is false.
            logging.setLevel(isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Gson converts the JSON answers into the bean classes, and the RxJava2 adapter lets
            // CommonApi methods return Observables.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mBuiltUrl = url;
        }
        return mRetrofit;
    }

    /** Uses another base address (e.g. the pay server) until resetUrl(). */
    public synchronized void setBaseUrl(String url) {
        mCustomUrl = withSlash(url);
    }

    /** The no-UI pay server address (setting payUrl). */
    public String noUIPay() {
        // Returned exactly as configured, without the trailing slash that setBaseUrl adds.
        return setting("payUrl");
    }

    /** Back to the setting serverUrl. */
    public synchronized void resetUrl() {
        mCustomUrl = null;
    }

    /**
     * Subscribes the observer itself (callers discard compose()'s result): the request runs on io,
     * the answer reaches the observer on the main thread, an errCode other than 1 reaches
     * onFailure as ExceptionHandle.ServerException. The returned Observable emits nothing.
     */
    public <T> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribe here starts the request at once, which is why the caller need not
                // subscribe to what compose returns.
                upstream.subscribeOn(Schedulers.io())
                        .map(new Function<T, T>() {
                            @Override
                            public T apply(T t) throws Exception {
                                // For example, an answer with errCode 0 becomes a ServerException
                                // carrying msg, so the observer's onError runs instead of onNext.
                                // Values that are not a BaseResponse pass through untouched.
                                if (t instanceof BaseResponse && ((BaseResponse<?>) t).errCode != 1) {
                                    BaseResponse<?> r = (BaseResponse<?>) t;
                                    throw new ExceptionHandle.ServerException(r.errCode, r.msg);
                                }
                                return t;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
                // Anyone who subscribes to this result waits forever and gets no value.
                return Observable.never();
            }
        };
    }
}
