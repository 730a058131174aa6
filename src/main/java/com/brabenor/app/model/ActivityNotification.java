/*
 * Holds one activity notification as read from JSON by Gson, each field filled from the key in its
 * SerializedName annotation. With no constructor or setters, values appear only through Gson's
 * reflective filling. A key absent from the payload leaves its String null, and every getter just
 * hands back that stored value.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityNotification {
	@Expose
	@SerializedName("last_reply")
	private String lastReply;
	@Expose
	@SerializedName("last_participant")
	private String lastParticipant;
	@Expose
	@SerializedName("new_friend_name")
	private String newFriendName;
	@Expose
	@SerializedName("new_friend_id")
	private String newFriendId;
	@Expose
	@SerializedName("sender_name")
	private String senderName;
	/**
	 * Filled only from the key spelled "sernder_id", so a payload carrying the sender under any
	 * other key leaves this null.
	 */
	@Expose
	@SerializedName("sernder_id")
	private String senderId;
	@Expose
	@SerializedName("last_like")
	private String lastLike;
	@Expose
	@SerializedName("event_title")
	private String eventTitle;
	@Expose
	@SerializedName("new_status_name")
	private String newStatusName;
	public String getLastReply(){
		return lastReply;
	}
	public String getLastParticipant(){
		return lastParticipant;
	}
	public String getNewFriendName(){
		return newFriendName;
	}
	public String getNewFriendId(){
		return newFriendId;
	}
	public String getSenderName(){
		return senderName;
	}
	public String getSenderId(){
		return senderId;
	}
	public String getLastLike(){
		return lastLike;
	}
	public String getEventTitle(){
		return eventTitle;
	}
	public String getNewStatusName(){
		return newStatusName;
	}
}
