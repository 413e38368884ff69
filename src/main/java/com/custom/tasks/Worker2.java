/*
 * Background job that calls Utils.loadGames only when a stored preference allows it and the device
 * looks inactive. If the preference is off, the job ends as successful without loading. If the
 * device is in use, the job returns retry, so WorkManager runs it again later under its backoff
 * policy.
 */
package com.custom.tasks;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.utilities.Utils;

public class Worker2 extends Worker {
    public Worker2(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        final String tag = EnigmaUtils.enigmatization(new byte[]{});
        final String message = EnigmaUtils.enigmatization(new byte[]{});
        Log.e(tag, message);
        Context context = getApplicationContext();
        // The default is true, so loading stays enabled until something stores false under this
        // key.
        boolean shouldLoadGames = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("should_load_games",true);
        if(!shouldLoadGames){
            return Result.success();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getSystemService(Context.POWER_SERVICE) != null && ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isDeviceIdleMode()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && context.getSystemService(Context.POWER_SERVICE) != null && !((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isInteractive()
                || context.getSystemService(Context.POWER_SERVICE) != null && !((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            // Only load while the device is idle or the screen is off
            Utils.loadGames(context);
            return Result.success();
        }
        else{
            return Result.retry();
        }
    }
}
