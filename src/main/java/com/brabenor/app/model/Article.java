/*
 * Models a full article parsed from JSON by Gson, with author, city, like and reply data. Values
 * arrive only through Gson's reflective field filling, since the class has neither setters nor a
 * constructor taking arguments. Every field carries @Expose, which matters when Gson is built to
 * skip unexposed fields. Boxed types let a missing key show up as null instead of 0 or false.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Article {

	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("content")
	private String content;
	/**
	 * Declared as Object, so Gson picks the Java type from the JSON token: a string gives String,
	 * a number gives Double (5 becomes 5.0), an object gives a map, and null stays null. Callers
	 * of getImage must check the type before casting.
	 */
	@Expose
	@SerializedName("image")
	private Object image;
	@Expose
	@SerializedName("city")
	private String city;
	@Expose
	@SerializedName("city_id")
	private Integer cityId;
	/**
	 * Also Object, so it is read with the same token-driven rules as image.
	 */
	@Expose
	@SerializedName("parent_city_name")
	private Object parentCityName;
	@Expose
	@SerializedName("author")
	private String author;
	@Expose
	@SerializedName("author_id")
	private Integer authorId;
	@Expose
	@SerializedName("author_url")
	private String authorUrl;
	@Expose
	@SerializedName("author_avatar_path")
	private String authorAvatarPath;
	@Expose
	@SerializedName("creation_date")
	private String creationDate;
	@Expose
	@SerializedName("update_date")
	private String updateDate;
	@Expose
	@SerializedName("likes")
	private Integer likes;
	/**
	 * Boxed Boolean with three states: true, false, or null when the key is absent. Unboxing that
	 * null into a boolean throws NullPointerException.
	 */
	@Expose
	@SerializedName("liked_by_user")
	private Boolean likedByUser;
	@Expose
	@SerializedName("flagged_by_user")
	private Boolean flaggedByUser;
	@Expose
	@SerializedName("replies")
	private Integer replies;
	@Expose
	@SerializedName("replies_url")
	private String repliesUrl;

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
	 * The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 *
	 * @return
	 * The content
	 */
	public String getContent() {
		return content;
	}

	/**
	 *
	 * @return
	 * The image
	 */
	public Object getImage() {
		return image;
	}

	/**
	 *
	 * @return
	 * The city
	 */
	public String getCity() {
		return city;
	}

	/**
	 *
	 * @return
	 * The author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 *
	 * @return
	 * The authorId
	 */
	public Integer getAuthorId() {
		return authorId;
	}

	/**
	 *
	 * @return
	 * The authorAvatarPath
	 */
	public String getAuthorAvatarPath() {
		return authorAvatarPath;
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
	 * The updateDate
	 */
	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 *
	 * @return
	 * The likes
	 */
	public Integer getLikes() {
		return likes;
	}

	/**
	 *
	 * @return
	 * The likedByUser
	 */
	public Boolean getLikedByUser() {
		return likedByUser;
	}

	/**
	 *
	 * @return
	 * The flaggedByUser
	 */
	public Boolean getFlaggedByUser() {
		return flaggedByUser;
	}

	/**
	 *
	 * @return
	 * The replies
	 */
	public Integer getReplies() {
		return replies;
	}

	/**
	 *
	 * @return
	 * The repliesUrl
	 */
	public String getRepliesUrl() {
		return repliesUrl;
	}

	/**
	 * Uses ToStringBuilder's default style, giving Article@<hash>[id=...,title=...], with null
	 * fields printed as <null>. The output also lists cityId, parentCityName and authorUrl, which
	 * have no getter.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", id).append("title", title).append("content", content).append("image", image).append("city", city).append("cityId", cityId).append("parentCityName", parentCityName).append("author", author).append("authorId", authorId).append("authorUrl", authorUrl).append("authorAvatarPath", authorAvatarPath).append("creationDate", creationDate).append("updateDate", updateDate).append("likes", likes).append("likedByUser", likedByUser).append("flaggedByUser", flaggedByUser).append("replies", replies).append("repliesUrl", repliesUrl).toString();
	}
}
