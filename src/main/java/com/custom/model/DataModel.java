/*
 * Game entry that Gson fills from the keys name, image and link, or that the constructor builds.
 * Equality and hashing use only the name, so list lookups and de-duplication match games by name,
 * whatever their image or link.
 */
package com.custom.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DataModel {

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    /**
     * The JSON key is link, although the field is called game_link.
     */
    @SerializedName("link")
    private String game_link;

    public DataModel(String name, String image, String game_link) {
        this.name = name;
        this.image = image;
        this.game_link = game_link;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getGame_link() {
        return game_link;
    }

    public void setGame_link(String game_link) {
        this.game_link = game_link;
    }

    // One game under two sources (a downloaded remote game keeps the remote name) is one entry
    @Override
    public boolean equals(Object o) {
        return o instanceof DataModel && Objects.equals(name, ((DataModel) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
