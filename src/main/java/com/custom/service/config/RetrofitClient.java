/*
 * Fetches the remote Config through Retrofit with Gson and RxJava 2. getInstance keeps one shared
 * client and rebuilds it whenever a different base URL is asked for. fetchConfig requests the
 * given URL on an IO thread and delivers the result or the error on the Android main thread. It
 * adds the subscription to the caller's CompositeDisposable, so the caller can dispose it.
 */
package com.custom.service.config;

import com.custom.model.Config;
import com.custom.service.RetrofitItemAction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class RetrofitClient {

    private static volatile RetrofitClient instance;
    private final String baseUrl;
    private final ConfigApi api;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        api = retrofit.create(ConfigApi.class);
    }

    public static synchronized RetrofitClient getInstance(String baseUrl) {
        // A call with another base URL, such as a fresh local server, replaces the shared instance
        // instead of reusing the client bound to the old host.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new RetrofitClient(baseUrl);
        }
        return instance;
    }

    /**
     * Whether onSuccess or onFailure runs, it runs on the main thread, so main-thread callers need
     * their looper running before they see the result.
     */
    public void fetchConfig(String url, CompositeDisposable disposables, RetrofitItemAction<Config> action) {
        disposables.add(api.getConfig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action::onSuccess, action::onFailure));
    }

    private interface ConfigApi {
        @GET
        Observable<Config> getConfig(@Url String url);
    }
}
