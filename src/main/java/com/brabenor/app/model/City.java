/*
 * Gson model for a city from JSON. Only the id and name have getters, and toString prints every
 * mapped field. Two fields are typed Object, so Gson stores whatever JSON value arrives there.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class City {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("country_id")
    @Expose
    private Integer countryId;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Nullable Integer, so an absent parent reads as null rather than 0.
     */
    @SerializedName("parent_city_id")
    @Expose
    private Integer parentCityId;
    /**
     * Typed Object: a string arrives as a String, a number as a Double, a JSON object as a map,
     * and an absent value stays null.
     */
    @SerializedName("parent_city_name")
    @Expose
    private Object parentCityName;
    /**
     * Boxed Boolean, so null means the key was absent, not false.
     */
    @SerializedName("has_children")
    @Expose
    private Boolean hasChildren;
    @SerializedName("children_url")
    @Expose
    private Object childrenUrl;
    @SerializedName("publications_url")
    @Expose
    private String publicationsUrl;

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
                .append("countryId", countryId)
                .append("country", country)
                .append("parentCityId", parentCityId)
                .append("parentCityName", parentCityName)
                .append("hasChildren", hasChildren)
                .append("childrenUrl", childrenUrl)
                .append("publicationsUrl", publicationsUrl)
                .toString();
    }

}
