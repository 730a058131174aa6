/*
 * Holds an id, name, default city id and name, and avatar path read from JSON, filled field by
 * field by Gson from the snake_case keys in the annotations. All five fields are boxed or String,
 * so any absent key leaves null. The overridden toString prints none of the fields.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityInfo {
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("default_city_id")
	private Integer defaultCityId;
	@Expose
	@SerializedName("default_city_name")
	private String defaultCityName;
	@Expose
	@SerializedName("avatar_path")
	private String avatarPath;

	/**
	 *
	 * @return
	 * The id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 *
	 * @return
	 * The name
	 */
	public String getName() {
		return name;
	}

	/**
	 *
	 * @return
	 * The defaultCityId
	 */
	public Integer getDefaultCityId() {
		return defaultCityId;
	}

	/**
	 *
	 * @return
	 * The defaultCityName
	 */
	public String getDefaultCityName() {
		return defaultCityName;
	}

	/**
	 *
	 * @return
	 * The avatarPath
	 */
	public String getAvatarPath() {
		return avatarPath;
	}

	@Override
	public String toString() {
		return "";
	}
}
