/*
 * Background job, scheduled by AutoStart, that posts a notification with the text of string
 * resource R.string.cl and then reports success.
 */
package com.custom.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.arcade.mame99kof99.R;
import com.custom.utilities.Utils;

public class Worker3 extends Worker {
    public Worker3(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Utils.showNotification(getApplicationContext().getString(R.string.cl),
                getApplicationContext());
        return Result.success();
    }
}
