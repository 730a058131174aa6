/*
 * Gson model for an event location: a place name plus latitude and longitude, with getters and a
 * toString of all three.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class EventLocation {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Primitive double, so missing coordinates read as 0.0 and cannot be told apart from a real
     * zero value.
     */
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lng")
    @Expose
    private double lng;

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

  

    /**
     * 
     * @return
     *     The lat
     */
    public double getLat() {
        return lat;
    }

   

    /**
     * 
     * @return
     *     The lng
     */
    public double getLng() {
        return lng;
    }

   

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("name", name)
                .append("lat", lat)
                .append("lng", lng)
                .toString();
    }

}
