/*
 * Gson model for a region: id, name and the URL of its cities list. Only the id and name have
 * getters; toString prints all three.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Region {

    /**
     * Boxed Integer, so it is null when the JSON lacks an id.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cities_url")
    @Expose
    private String citiesUrl;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

   

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

   

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("name", name)
                .append("citiesUrl", citiesUrl)
                .toString();
    }

}
