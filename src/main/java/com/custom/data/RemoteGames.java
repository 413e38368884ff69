/*
 * Parses a JSON array of games into DataModel objects with Gson. Null, empty or JSON-null input
 * gives an empty mutable list.
 */
package com.custom.data;

import com.custom.model.DataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RemoteGames {

    public static List<DataModel> get(String json) {
        if (json == null || json.isEmpty())
            return new ArrayList<>();

        // The anonymous TypeToken subclass keeps the generic List<DataModel> type for Gson.
        Type type = new TypeToken<List<DataModel>>() {
        }.getType();
        List<DataModel> games = new Gson().fromJson(json, type);
        return games == null ? new ArrayList<>() : games;
    }
}
