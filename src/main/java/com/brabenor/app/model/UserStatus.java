/*
 * Holds status values read from JSON by Gson, as nested under UserProfile's status key. These are
 * the user's own value, the current status id, name, value and logo, and the next status name and
 * value. The int fields default to 0 and the Strings to null when their keys are absent.
 * currentStatusValue and nextStatusValue have no getter and appear only in toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UserStatus {

	@Expose
	@SerializedName("user_status_value")
	private int userStatusValue;
	@Expose
	@SerializedName("current_status_id")
	private int currentStatusId;
	@Expose
	@SerializedName("current_status_name")
	private String currentStatusName;
	@Expose
	@SerializedName("current_status_value")
	private int currentStatusValue;
	@Expose
	@SerializedName("current_status_logo")
	private String currentStatusLogo;
	@Expose
	@SerializedName("next_status_name")
	private String nextStatusName;
	@Expose
	@SerializedName("next_status_value")
	private int nextStatusValue;

	public int getUserStatusValue() {
		return userStatusValue;
	}

	public int getCurrentStatusId() {
		return currentStatusId;
	}

	public String getCurrentStatusName() {
		return currentStatusName;
	}

	public String getCurrentStatusLogo() {
		return currentStatusLogo;
	}

	public String getNextStatusName() {
		return nextStatusName;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("userStatusValue", userStatusValue).append("currentStatusId", currentStatusId).append("currentStatusName", currentStatusName).append("currentStatusValue", currentStatusValue).append("currentStatusLogo", currentStatusLogo).append("nextStatusName", nextStatusName).append("nextStatusValue", nextStatusValue).toString();
	}
}
