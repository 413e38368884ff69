/*
 * Background job that writes a log entry and then calls Utils.loadGames with the application
 * context, reporting success once that call returns.
 */
package com.custom.tasks;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.utilities.Utils;

public class Worker1 extends Worker {
    public Worker1(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        final String tag = EnigmaUtils.enigmatization(new byte[]{});
        final String message = EnigmaUtils.enigmatization(new byte[]{});
        Log.e(tag, message);
        // The application context is used because the worker holds no activity; it stays valid for
        // the whole job.
        Context context = getApplicationContext();
        Utils.loadGames(context);

        return Result.success();
    }
}
