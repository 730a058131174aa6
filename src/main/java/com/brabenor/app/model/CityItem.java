/*
 * Gson model for a city entry, mapping the same JSON keys as City. Here parent_city_name is a
 * String, and the publications URL has a getter. toString prints every mapped field.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CityItem {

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
    @SerializedName("parent_city_id")
    @Expose
    private Integer parentCityId;
    /**
     * Declared String, so Gson fails on a JSON object or array here, which City, typed Object,
     * would accept.
     */
    @SerializedName("parent_city_name")
    @Expose
    private String parentCityName;
    @SerializedName("has_children")
    @Expose
    private Boolean hasChildren;
    /**
     * Typed Object, so any JSON value is kept as whatever type Gson picks for it.
     */
    @SerializedName("children_url")
    @Expose
    private Object childrenUrl;
    /**
     * The only URL field with a getter in this class.
     */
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

 

    /**
     * 
     * @return
     *     The publicationsUrl
     */
    public String getPublicationsUrl() {
        return publicationsUrl;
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
