package com.custom.data;

import com.custom.model.DataModel;
import com.custom.model.RemoteGame;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RemoteGames {

    public static List<DataModel> get(String json) {
        List<DataModel> games = new ArrayList<>();
        if (json == null || json.isEmpty())
            return games;

        Type type = new TypeToken<List<RemoteGame>>() {
        }.getType();
        List<RemoteGame> list = new Gson().fromJson(json, type);
        if (list == null)
            return games;

        for (RemoteGame g : list) {
            games.add(new DataModel(g.getName(), g.getImage(), g.getLink()));
        }
        return games;
    }
}
