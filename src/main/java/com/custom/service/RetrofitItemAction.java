/*
 * Default Retrofit result handler whose methods only log; subclasses override them and call super
 * to keep the logging.
 */
package com.custom.service;

import android.util.Log;

import com.garvalix.enigma.EnigmaUtils;

public class RetrofitItemAction<T>{

    private static final String TAG = RetrofitItemAction.class.getName();

    public void onSuccess(T item){
        logItem(item);
    }

    public void onFailure(Throwable error){
        Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
    }

    private void logItem(T t){
        // Skips null items, so toString is never called on null.
        if (t == null) return;
        Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + t.toString());
    }

}
