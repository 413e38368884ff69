/*
 * Static helpers for an Android app that cover share and rate prompts, store and web redirects,
 * copying raw resources or streams to files on RxJava, queries of installed launcher apps, a
 * notification about the game list, and a dialog of promoted apps. The rate prompts go through
 * rate, then goToMarket, then goToGooglePlay, and fall back to goToUrl when no activity handles
 * the store intent. The default SharedPreferences are the shared state: onExit reads the "Rate"
 * and "Share" flags, loadGames moves "unUsedRemoteGames" into "remoteGames", and getAppsList
 * parses "promoteApps". The file helpers keep an existing target only when its length equals the
 * source stream's available() count; otherwise they delete it and write it again.
 */
package com.custom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcade.mame99kof99.R;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.gamelist.GamesListActivity;
import com.custom.model.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Utils {

    /**
     * Log tag used by the file-copy helpers.
     */
    private static final String TAG = EnigmaUtils.enigmatization(new byte[]{});

    /**
     * The private constructor prevents instantiation, since every member is static.
     */
    private Utils() {

    }

    /**
     * Builds an ACTION_SEND text message from the app's label and package name and opens a system
     * chooser for it.
     */
    public static void share(Context ctx) {

        // The flag is written before the chooser opens, so it stays recorded even if the user then
        // cancels the chooser.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false)
                .apply();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(EnigmaUtils.enigmatization(new byte[]{}));
        String subject = EnigmaUtils.enigmatization(new byte[]{});

        // The text joins fixed pieces around the installed app label, and the subject string sits
        // directly before the package name.
        final String url = EnigmaUtils.enigmatization(new byte[]{}) + ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString() +
                EnigmaUtils.enigmatization(new byte[]{}) + subject + ctx.getApplicationContext().getPackageName() + EnigmaUtils.enigmatization(new byte[]{});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, EnigmaUtils.enigmatization(new byte[]{}));
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);

        ctx.startActivity(Intent.createChooser(shareIntent, EnigmaUtils.enigmatization(new byte[]{})));
    }

    /**
     * Splits the query into parameters, then splits each parameter into key and value. Both
     * separators go to String.split, so they are read as regular expressions. A piece with no
     * separator maps its key to "", any text after a second separator is dropped, and a repeated
     * key keeps its last value. The query must be non-null.
     */
    public static Map<String, String> getQueryMap(String query) {
        String[] params = query.split(EnigmaUtils.enigmatization(new byte[]{}));
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String[] pair = param.split(EnigmaUtils.enigmatization(new byte[]{}));
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return map;
    }

    /**
     * Shows a dialog with a RatingBar from R.layout.d3. Pressing "Rate" clears the prompt flag
     * whatever the rating. Only a rating above 3 opens the store listing for this package: a 4
     * opens the store, while a 3 shows a toast.
     */
    public static void rateDialog(Context ctx) {
        AlertDialog.Builder rateDialog = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.d3, null);
        RatingBar ratingBar = view.findViewById(R.id.df);
        rateDialog.setView(view);
        rateDialog.setPositiveButton("Rate", (dialog, which) -> {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
            if (ratingBar.getRating() > 3)
                rate(ctx.getApplicationContext(), ctx.getApplicationContext().getPackageName());
            else
                Toast.makeText(ctx, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
        });
        rateDialog.setMessage(R.string.a);
        rateDialog.create().show();
    }

    /**
     * Wraps goToMarket, logs any exception and does not rethrow it, so a failure in the store
     * intent or in the browser fallback never reaches the dialog callback that called it.
     */
    public static void rate(Context ctx, String packageName) {

        try {
            goToMarket(ctx, packageName);
        } catch (Exception e) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), e.getMessage());
        }
    }

    /**
     * Copies a raw resource to path on the computation scheduler. replay(1).autoConnect(0)
     * connects at once with no subscriber, so the copy starts during this call, and the method
     * returns nothing the caller could wait on.
     */
    public static void extractFileToPath(Context ctx, String path, int fileRawId) {
        Observable
                .fromCallable(() -> {
                    // The stream is opened before the size check, and it is closed by the
                    // try-with-resources below only when a copy actually runs.
                    InputStream fileIn = ctx.getResources().openRawResource(fileRawId);
                    File storagePath = new File(path);

                    try {
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + fileIn.available());
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + storagePath.length());
                        // A size mismatch deletes the old file so that it is written again. For
                        // example, a 1000-byte resource with a 600-byte file leads to a delete and
                        // a rewrite, while a 1000-byte file is kept even if its contents differ.
                        if (storagePath.exists() && fileIn.available() != storagePath.length()) {
                            Log.d(TAG, path + EnigmaUtils.enigmatization(new byte[]{}));
                            storagePath.delete();
                        }
                    } catch (IOException e) {
                        // A failed size check is only logged, and the method still goes on to the
                        // existence test below.
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.toString());
                    }


                    // Writes only when no file is present, either because it never existed or
                    // because it was just deleted. If delete() returned false, the file still
                    // exists and the copy is skipped.
                    if (!storagePath.exists()) {
                        try (fileIn; OutputStream fileOutputStream = new FileOutputStream(path)) {
                            // Copies in 8192-byte chunks and writes exactly the count each read
                            // returns. For example, 20000 bytes are written as 8192, 8192 and
                            // 3616.
                            byte[] buffer = new byte[8192];
                            Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);
                            int read;
                            while ((read = fileIn.read(buffer)) != -1) {
                                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);

                                fileOutputStream.write(buffer, 0, read);

                            }
                            fileIn.close();
                            fileOutputStream.flush();
                            fileOutputStream.close();

                        } catch (Exception e) {
                            Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getCause());
                        }
                    }
                    return null;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .replay(1)
                .autoConnect(0);

    }

    /**
     * Uses the same keep-or-rewrite logic as extractFileToPath, but for a stream the caller
     * supplies. No scheduler is set, so the work runs on the thread that subscribes.
     * autoConnect(1) starts it on the first subscription, and replay(1) hands later subscribers
     * the cached result without copying again.
     */
    public static Observable<Boolean> copyFile(InputStream fileIn, String path) {


        return Observable
                .fromCallable(() -> {

                    Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
                    File storagePath = new File(path);


                    try {
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + fileIn.available());
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + storagePath.length());
                        // Existing files are handled as in extractFileToPath. When the file is
                        // kept, the stream is not closed here, so it remains the caller's to
                        // close.
                        if (storagePath.exists() && fileIn.available() != storagePath.length()) {
                            Log.d(TAG, path + EnigmaUtils.enigmatization(new byte[]{}));
                            storagePath.delete();

                        }
                    } catch (IOException e) {
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.toString());
                        // Unlike extractFileToPath, a failed size check ends the work and emits
                        // false.
                        return false;
                    }

                    if (!storagePath.exists()) {
                        try (fileIn; OutputStream fileOutputStream = new FileOutputStream(path)) {
                            byte[] buffer = new byte[8192];
                            Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);
                            int read;
                            while ((read = fileIn.read(buffer)) != -1) {
                                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);

                                fileOutputStream.write(buffer, 0, read);

                            }
                            fileIn.close();
                            fileOutputStream.flush();
                            fileOutputStream.close();

                        } catch (Exception e) {
                            Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getCause());
                            return false;
                        }
                    }
                    // Emits true both after a successful copy and when an existing file of
                    // matching size was kept.
                    return true;
                })
                .replay(1)
                .autoConnect(1);


    }


    /**
     * Emits the result of File.delete(), which is false when the file is missing or could not be
     * removed. An exception such as a SecurityException is logged and also gives false. It shares
     * copyFile's replay and autoConnect behaviour.
     */
    public static Observable<Boolean> deleteFile(String path) {


        return Observable
                .fromCallable(() -> {

                    File storagePath = new File(path);


                    try {
                        boolean isDeleted = storagePath.delete();
                        Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + isDeleted);
                        return isDeleted;
                    } catch (Exception e) {
                        Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getMessage());
                    }
                    return false;
                })
                .replay(1)
                .autoConnect(1);


    }


    /**
     * Shows one exit dialog and returns true, or returns false without showing anything so that
     * the caller can exit on its own. The rate prompt wins while "Rate" is true, which is its
     * default when unset. After that comes the share prompt while "Share" is true. Once both flags
     * are false, the result is false.
     */
    public static boolean onExit(Context ctx, boolean isLocal) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        // Only a non-local exit gets the button that finishes the activity, and then ctx must be
        // an Activity for the cast to succeed. A local exit offers just the positive button.
        if (!isLocal) {
            alertDialog.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}),
                    (dialog, which) -> ((Activity) ctx).finish());
        }
        // The flags are read under the literal keys "Rate" and "Share", while the button handlers
        // write under a key produced by EnigmaUtils.enigmatization.
        if (sharedPreferences.getBoolean("Rate", true)) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.d3, null);
            RatingBar ratingBar = view.findViewById(R.id.df);
            alertDialog.setView(view);
            // Uses the same rating rule as rateDialog: the flag is cleared for any rating, and
            // only a rating above 3 opens the store.
            alertDialog.setPositiveButton("Rate", (dialog, which) -> {
                sharedPreferences.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
                if (ratingBar.getRating() > 3)
                    rate(ctx.getApplicationContext(), ctx.getApplicationContext().getPackageName());
                else
                    Toast.makeText(ctx, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
            });
            alertDialog.setMessage(R.string.a);
            alertDialog.create().show();
            return true;
        }
        if (sharedPreferences.getBoolean("Share", true)) {
            alertDialog.setPositiveButton("Share",
                    (dialog, which) -> {
                        sharedPreferences.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
                        share(ctx);
                    });
            alertDialog.setMessage(EnigmaUtils.enigmatization(new byte[]{}));
            alertDialog.create().show();
            return true;
        }
        return false;

    }

    /**
     * Targets an explicit activity through setClassName. If that component is not installed,
     * startActivity throws ActivityNotFoundException, which goToMarket catches.
     * FLAG_ACTIVITY_NEW_TASK lets it start from the application context that rate passes in.
     */
    private static void goToGooglePlay(Context ctx, String packageName) {
        Intent intent = new Intent(EnigmaUtils.enigmatization(new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        intent.setData(Uri.parse(EnigmaUtils.enigmatization(new byte[]{}) + packageName));

        ctx.startActivity(intent);
    }

    /**
     * A string that matches the URL pattern opens in a browser. Any other string is treated as a
     * package name and opened in the store.
     */
    public static void redirectTo(Context ctx, String url) {
        if (isUrl(url))
            goToUrl(ctx, url);
        else
            goToMarket(ctx, url);
    }

    public static void goToUrl(Context ctx, String url) {
        Intent openUrlIntent = new Intent(EnigmaUtils.enigmatization(new byte[]{}), Uri.parse(url));
        openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(openUrlIntent);
    }

    /**
     * The pattern is compiled on each call. matches() requires the whole string to fit the
     * pattern, not just a part of it.
     */
    public static boolean isUrl(String url) {
        final String ARE_U_URL = EnigmaUtils.enigmatization(new byte[]{});
        return Pattern
                .compile(ARE_U_URL)
                .matcher(url)
                .matches();
    }

    /**
     * Only ActivityNotFoundException triggers the web fallback, which appends the package name to
     * a fixed prefix. Other exceptions go to the caller.
     */
    public static void goToMarket(Context ctx, String packageName) {
        try {
            goToGooglePlay(ctx, packageName);
        } catch (ActivityNotFoundException act) {
            goToUrl(ctx, EnigmaUtils.enigmatization(new byte[]{}) + packageName);
        }
    }

    /**
     * Lists the package of every activity that the launcher can start, in the order PackageManager
     * returns them. A package with two launcher activities appears twice.
     */
    public static List<String> getInstalledApps(Context ctx, boolean excludeSystemPackages) {
        List<String> res = new ArrayList<>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> ril = ctx.getPackageManager().queryIntentActivities(i, 0);
        for (ResolveInfo ri : ril) {

            ActivityInfo ai = ri.activityInfo;
            if (excludeSystemPackages) {
                if (!isSystemPackage(ri)) {
                    res.add(ai.applicationInfo.packageName);
                }
            } else
                res.add(ai.applicationInfo.packageName);
        }
        return res;
    }

    /**
     * FLAG_SYSTEM is set for apps from the system image, including updated ones, so those apps
     * count as system packages here.
     */
    private static boolean isSystemPackage(ResolveInfo ri) {
        return (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Takes the last path segment and URL-decodes it. If the charset is unsupported, the stack
     * trace is printed and the raw name is kept. A name containing "?" is cut at the last
     * occurrence of a separator string.
     */
    public static String getDisplayName(String file) {
        String displayName;
        displayName = new File(file).getName();
        try {
            displayName = URLDecoder.decode(displayName, EnigmaUtils.enigmatization(new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (displayName.contains("?"))
            displayName = displayName.substring(0, displayName.lastIndexOf(EnigmaUtils.enigmatization(new byte[]{})));
        // The suffix is removed only when its marker sits at index 2 or later. A marker at index 0
        // or 1, or a missing marker at index -1, leaves the name whole.
        int suffixIndex = displayName.lastIndexOf(EnigmaUtils.enigmatization(new byte[]{}));
        return suffixIndex > 1 ? displayName.substring(0, suffixIndex) : displayName;
    }

    /**
     * Reads the resource names in com.seleuco.mame4droid.R.raw by reflection and leaves out five
     * fixed names. The order follows getFields(), which Java does not specify.
     */
    public static List<String> getRawFilesNames() {
        List<String> listOfRaw = Arrays.asList(
                EnigmaUtils.enigmatization(new byte[]{}),
                EnigmaUtils.enigmatization(new byte[]{}),
                EnigmaUtils.enigmatization(new byte[]{}),
                EnigmaUtils.enigmatization(new byte[]{}),
                EnigmaUtils.enigmatization(new byte[]{}));
        List<String> rawFileList = new ArrayList<>();
        Field[] rawFiles = com.seleuco.mame4droid.R.raw.class.getFields();
        for (Field field : rawFiles
        ) {
            if (!listOfRaw.contains(field.getName()))

                rawFileList.add(field.getName());
        }
        return rawFileList;
    }

    /**
     * Returns an immutable list with a single entry.
     */
    public static List<String> getZipFilesToIgnore() {
        return Collections.singletonList(EnigmaUtils.enigmatization(new byte[]{}));
    }

    /**
     * Does nothing when "unUsedRemoteGames" is absent or empty. Otherwise it stores the bundled
     * games.json under "local_remote_games", copies the pending list into "remoteGames", posts a
     * notification and clears "should_load_games".
     */
    public static void loadGames(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (sharedPreferences.getString("unUsedRemoteGames", "").isEmpty())
            return;

        SharedPreferences.Editor edit = sharedPreferences.edit();
        // loadJSONFromAsset returns null on an IOException, and putString with null removes the
        // "local_remote_games" key rather than storing a value.
        edit.putString("local_remote_games", loadJSONFromAsset(ctx, "games.json")).apply();
        edit.putString("remoteGames", sharedPreferences.getString("unUsedRemoteGames", EnigmaUtils.enigmatization(new byte[]{}))).apply();
        showNotification(ctx.getString(R.string.cm), ctx);
        sharedPreferences.edit().putBoolean("should_load_games", false).apply();


    }

    /**
     * Sizes the buffer from available() and fills it with a single read() call, so the result
     * holds what that one call returned. Returns null when the asset cannot be opened or read.
     */
    public static String loadJSONFromAsset(Context ctx, String filePath) {
        String json;
        try (InputStream is = ctx.getAssets().open(filePath)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, EnigmaUtils.enigmatization(new byte[]{}));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Looks through the non-system launcher packages for one whose name contains a marker and
     * stops at the first hit. The result is true only when nothing matches and more than one
     * package was listed. For example, 0 or 1 packages give false, 5 packages with no match give
     * true, and any match gives false.
     */
    public static boolean isAuthorized(Context ctx) {
        List<String> installedApps = getInstalledApps(ctx, true);
        boolean isInstalled = false;
        int i = 0;
        while (!isInstalled && i < installedApps.size()) {

            isInstalled = installedApps.get(i).contains(EnigmaUtils.enigmatization(new byte[]{}));
            i++;
        }
        return !isInstalled && installedApps.size() > 1;
    }

    /**
     * Posts a notification that opens the app's launch intent above a back stack built from
     * GamesListActivity's parents. It returns silently when the package has no launch intent.
     */
    public static void showNotification(String message, Context ctx) {
        String NOTIFICATIONS_CHANNEL_ID = EnigmaUtils.enigmatization(new byte[]{});

        NotificationCompat.Builder mNotifyBuilder;
        NotificationManager mNotificationManager;

        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launchIntent == null) return;
        launchIntent.putExtra(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);

        stackBuilder.addParentStack(GamesListActivity.class);
        stackBuilder.addNextIntent(launchIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the extras of the previous one.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBuilder = new NotificationCompat.Builder(ctx, (String) null);
        mNotifyBuilder.setContentTitle(EnigmaUtils.enigmatization(new byte[]{}))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setContentText(message);

        // From Android O, the channel carries the lights and vibration settings, and creating an
        // existing channel id again only updates its name and description. Older versions set
        // these on the builder instead, and R.string.a3 replaces the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mNotificationChannel = new NotificationChannel(NOTIFICATIONS_CHANNEL_ID,
                    ctx.getString(R.string.a3), importance);
            mNotificationChannel.setDescription(message);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(Color.RED);
            mNotificationChannel.enableVibration(true);
            mNotificationChannel.setVibrationPattern(new long[]{});
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        } else {
            mNotifyBuilder.setContentTitle(ctx.getString(R.string.a3))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setColor(ContextCompat.getColor(ctx, R.color.fk))
                    .setVibrate(new long[]{100, 250})
                    .setLights(Color.YELLOW, 500, 5000);
        }
        mNotifyBuilder.setChannelId(NOTIFICATIONS_CHANNEL_ID);
        // Notification id 1 is fixed, so each call replaces the notification already shown.
        mNotificationManager.notify(1, mNotifyBuilder.build());
    }

    /**
     * Shows a dialog with a RecyclerView of apps. Tapping an item opens its link only when the
     * link is a Google Play details URL; any other link shows a toast.
     */
    public static void moreGames(Context ctx, List<App> apps) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
        builder.setTitle(R.string.d4);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cy, null);
        RecyclerView rvFeed = view.findViewById(R.id.c7);

        AppAdapter appAdapter = new AppAdapter(view.getContext(), apps, R.layout.a7, app -> {
            String link = app.getLink();
            if (link.startsWith("https://play.google.com/store/apps/details?id="))
                Utils.goToUrl(view.getContext(), link);
            else
                Toast.makeText(view.getContext(), EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
        });
        rvFeed.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvFeed.setAdapter(appAdapter);
        builder.setView(view);

        // The listener is empty because AlertDialog buttons already dismiss the dialog.
        builder.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (dialog, which) -> {
        });

        builder.create().show();

    }

    /**
     * Parses the "promoteApps" JSON array into a new mutable list, which is empty when the value
     * is null or empty. Malformed JSON makes Gson throw a JsonSyntaxException.
     */
    public static List<App> getAppsList(Context ctx) {
        Gson gson = new Gson();
        List<App> listOfApps = new ArrayList<>();
        String json = PreferenceManager.getDefaultSharedPreferences(ctx).getString("promoteApps", EnigmaUtils.enigmatization(new byte[]{}));
        if (json != null && !json.isEmpty())
            listOfApps.addAll(gson.fromJson(json, new TypeToken<List<App>>() {
            }.getType()));
        return listOfApps;

    }


}
