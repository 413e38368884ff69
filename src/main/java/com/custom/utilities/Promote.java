/*
 * Helpers that steer the user toward another app, whose package name is read from default shared
 * preferences under "app_to_promote". setupPromoteMode shows a dialog that cannot be cancelled,
 * once for each newer "version_online" value, and records that value as seen. setupSafeMode
 * replaces an activity's content with an install screen when "removed" is set. Both can redirect
 * on their own after five seconds. setupRateAndShare calls Utils.onExit when "rateAndShare" is
 * set.
 */
package com.custom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.arcade.mame99kof99.R;
import com.garvalix.enigma.EnigmaUtils;

public class Promote {

    public static void setupPromoteMode(Context context, final Boolean redirect) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // This is the last version already promoted to the user; it is 0 until the first
        // promotion.
        int local_version = preferences.getInt("version_local", 0);

        try
        {
            int online_version = preferences.getInt("version_online", 0);

            // Example: with local 3 and online 4, the dialog shows and 4 is stored, so the next
            // call with the same values shows nothing. With 0 and 0, nothing is shown.
            if(local_version<online_version)
            {
                final String defaultApp = EnigmaUtils.enigmatization(new byte[]{});
                String app_to_promote = preferences.getString("app_to_promote", defaultApp);
                AlertDialog dialog = promoteDialog(context,app_to_promote);

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                // The seen version is saved before the timer fires, so the dialog appears only
                // once per version even if the screen closes before the redirect.
                preferences.edit().putInt("version_local", online_version).apply();

                final String toastText = EnigmaUtils.enigmatization(new byte[]{});
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();

                //redirect to the app after 5 seconds
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            // The delayed task reads the package name again when it runs. If
                            // redirect is false, the dialog stays open until the user presses a
                            // button.
                            if(redirect){
                                Utils.goToMarket(context,preferences.getString("app_to_promote", defaultApp));
                                dialog.dismiss();
                            }
                        }, 5000);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setupSafeMode(final Activity context, final Boolean redirect){

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (preferences.getBoolean("removed",false)){
            // The layout is set first because the findViewById calls below look up views that
            // exist only in this layout.
            context.setContentView(R.layout.a2);

            TextView installLatestApp = context.findViewById(R.id.ia);
            // The resource text is parsed as HTML so its markup shows as styled text.
            installLatestApp.setText(Html.fromHtml(context.getString(R.string.cu)));

            final String toastText = EnigmaUtils.enigmatization(new byte[]{});
            Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();

            final String defaultApp = EnigmaUtils.enigmatization(new byte[]{});

            ImageButton install = context.findViewById(R.id.en);
            // A tap on the button redirects at once, to the same package as the timed redirect.
            install.setOnClickListener(view -> Utils.redirectTo(context,preferences.getString("app_to_promote",defaultApp)));

            //redirect to the app after 5 seconds
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        if(redirect){
                            Utils.redirectTo(context,preferences.getString("app_to_promote",defaultApp));
                        }
                    }, 5000);
        }
    }

    /**
     * Builds and shows the dialog, then returns it already visible. The positive button opens the
     * market page for packageName, and the negative button only dismisses. Because the dialog
     * cannot be cancelled, the back key and touches outside it do not close it.
     */
    private static AlertDialog promoteDialog(Context context, String packageName) {
        AlertDialog dialog;
        AlertDialog.Builder alertEditor = new AlertDialog.Builder(context);

        final String message = EnigmaUtils.enigmatization(new byte[]{});
        alertEditor.setMessage(message);

        final String positiveText = EnigmaUtils.enigmatization(new byte[]{});
        alertEditor.setPositiveButton(positiveText, (dialogInterface, i) -> Utils.goToMarket(context,packageName) );

        final String negativeText = EnigmaUtils.enigmatization(new byte[]{});
        alertEditor.setNegativeButton(negativeText, (dialogInterface, i) -> dialogInterface.dismiss());
        dialog = alertEditor.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void setupRateAndShare(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the flag is set, onExit runs first. Then the write below stores true under the
        // computed key on every call.
        if(preferences.getBoolean("rateAndShare", false)){
            Utils.onExit(context, true);
        }
        final String key = EnigmaUtils.enigmatization(new byte[]{});
        preferences.edit().putBoolean(key, true).apply();
    }
}
