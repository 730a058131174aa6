/*
 * Gson model for an error body returned by the API. Only the message has a getter, and toString
 * lists all four fields for logging.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ApiError {

    /**
     * Primitive int fields read 0 when the JSON omits them, because Gson leaves them unset.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("developerMessage")
    @Expose
    private String developerMessage;

    /**
     * 
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }

   

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("status", status)
                .append("code", code)
                .append("message", message)
                .append("developerMessage", developerMessage)
                .toString();
    }

}
