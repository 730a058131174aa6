/*
 * Gson model for a participant: id, name, avatar path and a nested UserStatus, each with a getter.
 * There is no toString override, so printing it gives Object's default text.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Participant {
    /**
     * Boxed Integer, so an absent id reads as null; unboxing it into an int would throw.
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
    @SerializedName("status")
    @Expose
    private UserStatus status;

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


    /**
     * @return The status
     */
    public UserStatus getStatus() {
        return status;
    }

}
