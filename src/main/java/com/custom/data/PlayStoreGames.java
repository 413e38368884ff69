package com.custom.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.custom.model.StoreApp;
import com.custom.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlayStoreGames {


    public static List<DataModel> get(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        String storeApps = preference.getString("storeApps", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), storeApps);
        List<DataModel> apps = new ArrayList<>();
        if (storeApps == null || storeApps.isEmpty())
            return apps;

        Gson g = new Gson();
        Type type = new TypeToken<List<StoreApp>>() {
        }.getType();
        List<StoreApp> list = g.fromJson(storeApps, type);
        if (list == null)
            return apps;

        List<String> installedApps = Utils.getInstalledApps(context, false);
        for (StoreApp s : list) {
            if (!installedApps.contains(s.getPkg())) {
                apps.add(new DataModel(s.getName(), s.getImage(), EnigmaUtils.enigmatization(new byte[]{}) + s.getPkg()));
            }
        }
        return apps;
    }


}
