/*
 * Gson model for a short user record: id, name and avatar path, each with a getter. There is no
 * toString override.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSummary {
    /**
     * Boxed Integer, so it is null when the JSON has no id.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar_path")
    @Expose
    private String avatarPath;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }



    /**
     * @return The name
     */
    public String getName() {
        return name;
    }



    /**
     * @return The avatarPath
     */
    public String getAvatarPath() {
        return avatarPath;
    }

}
