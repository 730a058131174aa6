/*
 * Gson model for one alert read from JSON; Gson fills it and the fields are read-only through
 * getters. The read flag is kept as a String, not a boolean, and extra data sits in a nested
 * ActivityNotification object.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Alert {

    @SerializedName("alert_type_id")
    @Expose
    private Integer alertTypeId;
    @SerializedName("alert_description")
    @Expose
    private String alertDescription;
    @SerializedName("parameter")
    @Expose
    private Integer parameter;
    @SerializedName("image_path")
    @Expose
    private String imagePath;
    @SerializedName("creation_date")
    @Expose
    private String creationDate;
    /**
     * Mapped as text, so callers must compare the string themselves rather than test a boolean.
     */
    @SerializedName("read")
    @Expose
    private String read;
    /**
     * Nested JSON object parsed into an ActivityNotification; null when the key is absent.
     */
    @SerializedName("properties")
    @Expose
    private ActivityNotification properties;

    /**
     *
     * @return
     * The alertTypeId
     */
    public Integer getAlertTypeId() {
        return alertTypeId;
    }



    /**
     *
     * @return
     * The alertDescription
     */
    public String getAlertDescription() {
        return alertDescription;
    }


    /**
     *
     * @return
     * The parameter
     */
    public Integer getParameter() {
        return parameter;
    }

    /**
     *
     * @return
     * The imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     *
     * @return
     * The creationDate
     */
    public String getCreationDate() {
        return creationDate;
    }

    /**
     *
     * @return
     * The read
     */
    public String getRead() {
        return read;
    }

    /**
     *
     * @return
     * The properties
     */
    public ActivityNotification getProperties() {
        return properties;
    }

}
