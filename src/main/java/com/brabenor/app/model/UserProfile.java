/*
 * Models a user's profile as Gson reads it from JSON, including a nested UserStatus under the
 * "status" key. Only six fields have getters, so id, email, sex, birth date, default city, signup
 * date and description surface only in toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UserProfile {

	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("email")
	private String email;
	@Expose
	@SerializedName("sex")
	private Object sex;
	@Expose
	@SerializedName("birth_date")
	private String birthDate;
	@Expose
	@SerializedName("default_city_id")
	private int defaultCityId;
	@Expose
	@SerializedName("default_city_name")
	private String defaultCityName;
	/**
	 * This key and the two boolean keys below are camelCase in the JSON, unlike the snake_case
	 * keys elsewhere, so renaming them to match the others would stop them being read.
	 */
	@Expose
	@SerializedName("signupDate")
	private String signupDate;
	@Expose
	@SerializedName("avatar_path")
	private String avatarPath;
	/**
	 * Object-typed, so its runtime type follows the JSON token (String, Double, map, list or
	 * null), and getBackgroundImage returns it unconverted.
	 */
	@Expose
	@SerializedName("background_image")
	private Object backgroundImage;
	@Expose
	@SerializedName("description")
	private String description;
	/**
	 * Primitive boolean, so an absent key reads as false, the same as an explicit false.
	 */
	@Expose
	@SerializedName("blockedByUser")
	private boolean blockedByUser;
	@Expose
	@SerializedName("friendsWithUser")
	private boolean friendsWithUser;
	@Expose
	@SerializedName("status")
	private UserStatus status;

	public String getName() {
		return name;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public Object getBackgroundImage() {
		return backgroundImage;
	}

	public boolean getBlockedByUser() {
		return blockedByUser;
	}

	public boolean getFriendsWithUser() {
		return friendsWithUser;
	}

	public UserStatus getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", id).append("name", name).append("email", email).append("sex", sex).append("birthDate", birthDate).append("defaultCityId", defaultCityId).append("defaultCityName", defaultCityName).append("signupDate", signupDate).append("avatarPath", avatarPath).append("backgroundImage", backgroundImage).append("description", description).append("blockedByUser", blockedByUser).append("friendsWithUser", friendsWithUser).append("status", status).toString();
	}
}
