/*
 * Builds one shared Retrofit client on a default OkHttp client with an RxJava 2 call adapter, and
 * offers one request that asks the remote service about an app by its id. getInstance creates the
 * object on first use, and only the constructor fills the static api field, so
 * checkIfAppIsAvailable depends on an instance obtained through getInstance.
 */
package com.custom.service.store;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.service.RetrofitItemAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AppApi {

    private static volatile AppApi instance;
    private static API api;

    private AppApi() {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EnigmaUtils.enigmatization(new byte[]{}))
                .client(okHttpClient.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        // The API interface becomes a live proxy here; it is stored statically, so every caller
        // shares the same proxy.
        api = retrofit.create(API.class);
    }

    public static synchronized AppApi getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new AppApi();
                }
            }
        }
        return instance;
    }

    /**
     * The request runs on the RxJava IO scheduler and its response or error is delivered to
     * consumer on the Android main thread; the returned Disposable lets the caller cancel it.
     */
    public Disposable checkIfAppIsAvailable(String appId, RetrofitItemAction<Response<Void>> consumer) {
        return api.getBody(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer::onSuccess, consumer::onFailure);
    }
}
