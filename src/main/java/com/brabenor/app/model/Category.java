/*
 * Gson model for a category with an id and a name. The name also has a setter, so callers can
 * change it after parsing.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Category {
    /**
     * Primitive int, so a missing "id" reads as 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public void setName(String name){
        this.name=name;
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
                .toString();
    }

}
