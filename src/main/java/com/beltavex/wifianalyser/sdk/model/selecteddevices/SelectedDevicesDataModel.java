/*
 * Holds a device type as id, title, image and version, all strings, bound to capitalised JSON
 * keys. The only constructor takes all four values, so there is no no-argument constructor. Gson
 * can still build instances, but it then bypasses this constructor and leaves absent fields null.
 */
package com.beltavex.wifianalyser.sdk.model.selecteddevices;

import com.google.gson.annotations.SerializedName;

/** A device type with its image (base64). */
public class SelectedDevicesDataModel {
    @SerializedName("Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Image")
    private String image;
    @SerializedName("Version")
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Assigns the four values exactly as given, with no null or format checks.
     */
    public SelectedDevicesDataModel(String id, String title, String image, String version) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.version = version;
    }
}
