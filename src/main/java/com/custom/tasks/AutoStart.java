/*
 * Schedules a recurring background job once the device finishes booting. The receiver writes a log
 * entry for every broadcast it gets. Only the boot-completed action enqueues a periodic request
 * for Worker3, under a unique work name.
 */
package com.custom.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.garvalix.enigma.EnigmaUtils;

import java.util.concurrent.TimeUnit;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String tag = EnigmaUtils.enigmatization(new byte[]{});
        final String message = EnigmaUtils.enigmatization(new byte[]{});
        Log.e(tag, message);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            // The job repeats every two days, and the initial delay keeps the first run at least
            // two days after boot.
            PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(Worker3.class,
                    2, TimeUnit.DAYS)
                    .setInitialDelay(2, TimeUnit.DAYS)
                    .build();
            // KEEP leaves an already scheduled job with this name untouched, so each reboot
            // neither stacks a second copy nor restarts its two-day timer.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingPeriodicWorkPolicy.KEEP, req);
        }
    }
}
