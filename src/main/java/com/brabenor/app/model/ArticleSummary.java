/*
 * Carries the same JSON keys as Article, parsed by Gson into its fields, but image is typed as
 * String where Article uses Object. Gson fills the fields reflectively and nothing else sets them,
 * so a key missing from the payload leaves the boxed field null. Getters cover only part of the
 * fields, so cityId, parentCityName, authorUrl, authorAvatarPath and updateDate reach callers only
 * through toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ArticleSummary {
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
	 * Typed String, so Gson accepts a JSON string or null here and turns a number or boolean into
	 * its text. An object or array at this key fails the whole parse with a JsonSyntaxException.
	 */
	@Expose
	@SerializedName("image")
	private String image;
	@Expose
	@SerializedName("city")
	private String city;
	@Expose
	@SerializedName("city_id")
	private Integer cityId;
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
	/**
	 * Boxed Integer, so a missing likes key reads as null, and adding to it or unboxing it to int
	 * throws NullPointerException rather than giving 0.
	 */
	@Expose
	@SerializedName("likes")
	private Integer likes;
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
	public String getImage() {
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
	 * The creationDate
	 */
	public String getCreationDate() {
		return creationDate;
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
	 * Default ToStringBuilder style, for example
	 * ArticleSummary@<hash>[id=7,title=...,image=<null>,...], with null fields shown as <null> and
	 * fields in the same order as Article's output.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", id).append("title", title).append("content", content).append("image", image).append("city", city).append("cityId", cityId).append("parentCityName", parentCityName).append("author", author).append("authorId", authorId).append("authorUrl", authorUrl).append("authorAvatarPath", authorAvatarPath).append("creationDate", creationDate).append("updateDate", updateDate).append("likes", likes).append("likedByUser", likedByUser).append("flaggedByUser", flaggedByUser).append("replies", replies).append("repliesUrl", repliesUrl).toString();
	}
}
