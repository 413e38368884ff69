/*
 * Downloads a Config from a link through RetrofitClient and retries when connectivity returns
 * after a network failure. The constructor subscribes to internet connectivity changes. That
 * subscriber calls requestData again with the constructor's action only while isRequested is true.
 * isRequested becomes true only on an IOException failure and is cleared on success, so a caller
 * must call requestData once to start. safelyDispose ends both the connectivity watch and any
 * pending request.
 */
package com.custom.service.config;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.Config;
import com.custom.service.RetrofitItemAction;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class FetchConfig {

    private String downloadLink;
    private CompositeDisposable compositeDisposable;
    private Disposable internetDisposable;
    /**
     * Shared retry flag between the connectivity subscriber and the request callbacks.
     */
    private Boolean isRequested = false;


    public FetchConfig(String downloadLink, FetchConfigAction action){
        this.downloadLink = downloadLink;
        compositeDisposable = new CompositeDisposable();
        internetDisposable = ReactiveNetwork.observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        isConnectedToInternet -> {
                            if (isConnectedToInternet && isRequested) requestData(action);
                        }
                );
    }


    public void requestData(FetchConfigAction fetchConfigAction){
        String base_url = "";
        try {
            // The base URL keeps only protocol and host, so a port or path in the link is dropped;
            // the full link is still passed to fetchConfig.
            URL url = new URL(downloadLink);
            base_url = url.getProtocol() + EnigmaUtils.enigmatization(new byte[]{}) + url.getHost();
        } catch (MalformedURLException e) {
            // A malformed link returns silently, and neither callback of the action is called.
            return;
        }
        RetrofitClient.getInstance(base_url).fetchConfig(downloadLink, compositeDisposable,
                new RetrofitItemAction<Config>(){
                    @Override
                    public void onSuccess(Config item) {
                        super.onSuccess(item);
                        fetchConfigAction.onSuccess(item);
                        isRequested = false;
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        fetchConfigAction.onFailed();
                        // Only IOExceptions arm a retry on reconnect; other errors, such as parse
                        // failures, do not.
                        if (error instanceof IOException)
                            isRequested = true;
                    }
                });
    }

    public void safelyDispose(){
        safelyDispose(internetDisposable, compositeDisposable);
    }

    private void safelyDispose(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public interface FetchConfigAction{
        void onSuccess(Config config);
        void onFailed();
    }
}
