/*
 * Shows a splash layout, fetches a JSON config whose file name is built from the package name,
 * applies it, then opens the games list and closes itself. FetchConfig receives two callbacks, one
 * at construction and one through requestData. Only the second one navigates, and it does so on
 * both success and failure, so a failed fetch still reaches the games list.
 */
package com.custom.starter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.arcade.mame99kof99.R;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.gamelist.GamesListActivity;
import com.custom.model.Config;
import com.custom.service.config.FetchConfig;

public class SplashActivity extends AppCompatActivity {

    /**
     * Kept as a field so onFetchSuccess can dispose of it after a config is applied.
     */
    private FetchConfig fetchConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);

        String gameName = getIntent().getStringExtra(EnigmaUtils.enigmatization(new byte[]{}));
        if (gameName == null) {
            gameName = EnigmaUtils.enigmatization(new byte[]{});
        }

        Bundle params = new Bundle();
        params.putString(EnigmaUtils.enigmatization(new byte[]{}), gameName);
        fetchConfig(this);
    }

    private void fetchConfig(final Context context) {
        String fullPath = "https://apps-config.example/" + context.getPackageName() + "_release.json";
        fetchConfig = new FetchConfig(fullPath, new FetchConfig.FetchConfigAction() {
            @Override
            public void onSuccess(Config config) {
                onFetchSuccess(config, context);
            }

            @Override
            public void onFailed() {
            }
        });

        fetchConfig.requestData(new FetchConfig.FetchConfigAction() {
            @Override
            public void onSuccess(Config config) {
                onFetchSuccess(config, context);

                // Navigation happens only after the config has been applied and the fetch
                // disposed.
                openGamesList(context);
            }

            @Override
            public void onFailed() {
                // Failure still opens the games list, so the app continues without a config.
                openGamesList(context);
            }
        });
    }

    /**
     * The config is applied to the context before the fetch is disposed; on the success path the
     * caller then opens the games list.
     */
    private void onFetchSuccess(Config config, Context context) {
        config.applyConfig(context);
        fetchConfig.safelyDispose();
    }

    private void openGamesList(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String remoteGames = sharedPreferences.getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        sharedPreferences.getBoolean("should_load_games", true);
        remoteGames.isEmpty();

        startActivity(new Intent(this, GamesListActivity.class));
        // Finishing after startActivity removes the splash from the back stack, so Back from the
        // games list does not return here.
        finish();
    }
}
