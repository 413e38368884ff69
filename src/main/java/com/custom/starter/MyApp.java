/*
 * Prepares the application at process start: it may copy bundled raw resources into internal
 * storage, records the first launch time, schedules background workers and reads the Play install
 * referrer. Every decision reads the default SharedPreferences, and the flags "local_games",
 * "referrer" and "should_load_games" default to true, so a fresh install does all the work. The
 * referrer listener later clears "referrer" so later starts skip that step. Worker scheduling
 * depends on "should_load_games": true queues two one-time jobs, false queues one periodic job.
 */
package com.custom.starter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.tasks.Worker1;
import com.custom.tasks.Worker2;
import com.custom.tasks.Worker3;
import com.custom.utilities.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyApp extends MultiDexApplication {

    /**
     * Log tag used by the referrer disconnect messages below.
     */
    private static final String TAG = EnigmaUtils.enigmatization(new byte[]{});

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as true, and nothing in this class sets it to false, so every start
        // copies the raw files unless something else changes the flag.
        boolean includeLocalGames = sharedPreferences.getBoolean("local_games", true);
        if (includeLocalGames) {
            // The cast below succeeds only if this list is really an ArrayList; any other List
            // type throws ClassCastException here in onCreate.
            List<String> gameList = Utils.getRawFilesNames();

            Bundle params = new Bundle();
            params.putStringArrayList(EnigmaUtils.enigmatization(new byte[]{}), (ArrayList<String>) gameList);

            for (final String gameName : gameList) {
                copyRawFile(gameName);
            }
        }

        storeInstallTime(sharedPreferences);
        setupWorkManagers();

        boolean shouldReferrerBeCheck = sharedPreferences.getBoolean("referrer", true);
        if (shouldReferrerBeCheck) {
            startConnection(this);
        }
    }

    private void storeInstallTime(SharedPreferences sharedPreferences) {
        long installTime = sharedPreferences.getLong("install_time", 0L);
        // Zero is the default for a missing key, so only the first start writes the time and later
        // starts keep it.
        if (installTime == 0L) {
            sharedPreferences.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    /**
     * The connection is asynchronous; the listener runs after onCreate has returned, and the
     * context parameter is used only inside it to reach preferences.
     */
    private void startConnection(Context context) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code leaves "referrer" true, so the check is tried again on
                // the next process start.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    try {
                        String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        // An empty or null referrer is treated as final: the flag is cleared so no
                        // later start connects again.
                        if (referrer == null || referrer.isEmpty()) {
                            editor.putBoolean("referrer", false).apply();
                            return;
                        }
                        try {
                            // The referrer is URL-decoded as UTF-8 before parsing, for example
                            // "a%3D1%26b%3D2" becomes "a=1&b=2".
                            Map<String, String> map = Utils.getQueryMap(URLDecoder.decode(referrer, StandardCharsets.UTF_8.name()));

                            // The stored value may be null when the referrer lacks this key.
                            editor.putString("remote_game_to_download", map.get(EnigmaUtils.enigmatization(new byte[]{})))
                                    .apply();

                            String remoteID = map.get(EnigmaUtils.enigmatization(new byte[]{}));
                            // The force flag is only ever set here, never cleared, and only when
                            // the value is present and non-empty.
                            if (remoteID != null && !remoteID.isEmpty()) {
                                editor.putBoolean("force_games_via_referrer", true).apply();
                            }
                            // Cleared only after a successful parse; after
                            // UnsupportedEncodingException or RemoteException the flag stays true
                            // and the next start retries.
                            editor.putBoolean("referrer", false).apply();
                        } catch (UnsupportedEncodingException ignored) {
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on RemoteException and after the early return above, so
                        // the connection is always ended once a reply arrives.
                        referrerClient.endConnection();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // An exception from endConnection is only logged as a warning, so the error log
                // below is always written.
                try {
                    referrerClient.endConnection();
                } catch (Exception e) {
                    Log.w(TAG, EnigmaUtils.enigmatization(new byte[]{}));
                }

                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
            }
        });
    }

    /**
     * Builds the target path under the internal files directory from a prefix, the name and a
     * suffix, and rewrites the name for entries containing "image_". The raw resource id comes
     * from a name lookup; getIdentifier returns 0 when nothing matches, and that id is passed to
     * Utils.extractFileToPath unchanged.
     */
    private void copyRawFile(String gameName) {
        String gamePath = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + gameName + EnigmaUtils.enigmatization(new byte[]{});
        if (gameName.contains("image_")) {
            String mediaGameName = gameName.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            gamePath = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + mediaGameName + EnigmaUtils.enigmatization(new byte[]{});
        }
        int rawId = getResources().getIdentifier(EnigmaUtils.enigmatization(new byte[]{}) + gameName, null, getPackageName());
        Utils.extractFileToPath(this, gamePath, rawId);
    }

    private void setupWorkManagers() {
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        WorkManager workManager = WorkManager.getInstance(getApplicationContext());
        boolean shouldLoadGames = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("should_load_games", true);
        if (shouldLoadGames) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            // KEEP leaves an already queued job with the same unique name untouched, so repeated
            // starts do not reset its one-day delay.
            OneTimeWorkRequest loadGamesRequest = new OneTimeWorkRequest.Builder(Worker1.class)
                    .setInitialDelay(1, TimeUnit.DAYS)
                    .build();
            workManager.enqueueUniqueWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingWorkPolicy.KEEP, loadGamesRequest);

            // First run after ten minutes; if the worker asks for a retry, waits grow linearly by
            // one minute per attempt: 1, 2, 3 minutes and so on.
            OneTimeWorkRequest loadGamesWhenIdleRequest = new OneTimeWorkRequest.Builder(Worker2.class)
                    .setInitialDelay(10, TimeUnit.MINUTES)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
                    .build();
            workManager.enqueueUniqueWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingWorkPolicy.KEEP, loadGamesWhenIdleRequest);
        } else {
            // Runs every two days, first after two days. REPLACE cancels any existing job under
            // that name and queues this one, so each process start restarts the two-day wait.
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(Worker3.class, 2, TimeUnit.DAYS)
                    .setInitialDelay(2, TimeUnit.DAYS)
                    .build();
            workManager.enqueueUniquePeriodicWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
        }
    }
}
