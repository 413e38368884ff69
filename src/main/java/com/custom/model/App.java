/*
 * Promoted app that Gson fills from the JSON keys title, logo and link, and that is read only
 * through its getters.
 */
package com.custom.model;

import com.google.gson.annotations.SerializedName;

public class App {

    @SerializedName("title")
    private String title;

    @SerializedName("logo")
    private String logo;

    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}
