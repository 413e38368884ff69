package com.custom.model;

import com.google.gson.annotations.SerializedName;

/** A game to download; stored as JSON, which RemoteGames reads back as {@link DataModel}s. */
public class RemoteGame {

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("link")
    private String link;
}
