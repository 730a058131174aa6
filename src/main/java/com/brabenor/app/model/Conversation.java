/*
 * Represents a two-party conversation from JSON: Gson fills ids, names and avatar paths for user_a
 * and user_b, a message count, the last activity text and a nested Message. Getters expose the two
 * users, the id and the last message, while messageCount and lastActivity are read only by
 * toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Conversation {
	/**
	 * Primitive int, so a payload without "id" leaves 0, which cannot be told apart from a real id
	 * of 0. The same holds for both user ids and messageCount.
	 */
	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("user_a")
	private String userA;
	@Expose
	@SerializedName("user_a_id")
	private int userAId;
	@Expose
	@SerializedName("user_a_avatar_path")
	private String userAAvatarPath;
	@Expose
	@SerializedName("user_b")
	private String userB;
	@Expose
	@SerializedName("user_b_id")
	private int userBId;
	@Expose
	@SerializedName("user_b_avatar_path")
	private String userBAvatarPath;
	@Expose
	@SerializedName("message_count")
	private int messageCount;
	@Expose
	@SerializedName("last_activity")
	private String lastActivity;
	/**
	 * Gson parses the nested last_message object into a Message with the same reflective rules,
	 * and JSON null or an absent key leaves this null.
	 */
	@Expose
	@SerializedName("last_message")
	private Message lastMessage;

	public int getId() {
		return id;
	}

	public String getUserA() {
		return userA;
	}

	public int getUserAId() {
		return userAId;
	}

	public String getUserAAvatarPath() {
		return userAAvatarPath;
	}

	public String getUserB() {
		return userB;
	}

	public int getUserBId() {
		return userBId;
	}

	public String getUserBAvatarPath() {
		return userBAvatarPath;
	}

	public Message getLastMessage() {
		return lastMessage;
	}

	/**
	 * The lastMessage entry prints whatever Message's own toString returns.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", id).append("userA", userA).append("userAId", userAId).append("userAAvatarPath", userAAvatarPath).append("userB", userB).append("userBId", userBId).append("userBAvatarPath", userBAvatarPath).append("messageCount", messageCount).append("lastActivity", lastActivity).append("lastMessage", lastMessage).toString();
	}

}
