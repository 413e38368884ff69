/*
 * Store listing that Gson fills with a package name, a display name and an image, and that is read
 * only through its getters.
 */
package com.custom.model;

import com.google.gson.annotations.SerializedName;

public class StoreApp {

    @SerializedName("pkg")
    private String pkg;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    public String getPkg() {
        return pkg;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
