/*
 * Gson model for an event read from JSON, including nested Price and EventLocation objects. The
 * author, counts and the current user's participation and report state are flat fields. Getters
 * cover the fields the app reads, and toString prints every mapped field, nested objects through
 * their own toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Event {

    /**
     * Primitive int fields such as this one read 0 when the key is absent from the JSON.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("category_id")
    @Expose
    private int categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * Kept as raw text; no date parsing happens in this class.
     */
    @SerializedName("event_date")
    @Expose
    private String eventDate;
    /**
     * Nested object holding the amount and Currency; null when the JSON has no "price".
     */
    @SerializedName("price")
    @Expose
    private Price price;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Nested object with a name and coordinates; null when absent.
     */
    @SerializedName("event_location")
    @Expose
    private EventLocation eventLocation;
    @SerializedName("city_id")
    @Expose
    private int cityId;
    @SerializedName("city_name")
    @Expose
    private String cityName;
    /**
     * Typed Object, so any JSON value is kept as Gson's default type for it.
     */
    @SerializedName("parent_city_name")
    @Expose
    private Object parentCityName;
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("author_id")
    @Expose
    private int authorId;
    @SerializedName("author_url")
    @Expose
    private String authorUrl;
    /**
     * Typed Object here, unlike the String avatar path in Reply, and it has no getter.
     */
    @SerializedName("author_avatar_path")
    @Expose
    private Object authorAvatarPath;
    @SerializedName("creation_date")
    @Expose
    private String creationDate;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    /**
     * A count; the list of participants is found at participantsUrl.
     */
    @SerializedName("participants")
    @Expose
    private int participants;
    @SerializedName("participants_url")
    @Expose
    private String participantsUrl;
    /**
     * Reads false when the JSON omits the key.
     */
    @SerializedName("user_participates")
    @Expose
    private boolean userParticipates;
    /**
     * Only the reply count, not the replies themselves; those are found at repliesUrl.
     */
    @SerializedName("replies")
    @Expose
    private int replies;
    @SerializedName("replies_url")
    @Expose
    private String repliesUrl;
    /**
     * Unlike Reply, this class has no setter, so the flag changes only when the event is parsed
     * again.
     */
    @SerializedName("flagged_by_user")
    @Expose
    private boolean flaggedByUser;

    /**
     * 
     * @return
     *     The id
     */
    public int getId() {
        return id;
    }

   

    /**
     * 
     * @return
     *     The categoryId
     */
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * 
     * @return
     *     The categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }


    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @return
     *     The content
     */
    public String getContent() {
        return content;
    }



    /**
     * 
     * @return
     *     The eventDate
     */
    public String getEventDate() {
        return eventDate;
    }



    /**
     * 
     * @return
     *     The price
     */
    public Price getPrice() {
        return price;
    }

   

    /**
     * 
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

  

    /**
     * 
     * @return
     *     The eventLocation
     */
    public EventLocation getEventLocation() {
        return eventLocation;
    }

 

    /**
     * 

     * @return
     *     The cityName
     */
    public String getCityName() {
        return cityName;
    }



    /**
     * 
     * @return
     *     The author
     */
    public String getAuthor() {
        return author;
    }



    /**
     * 
     * @return
     *     The authorId
     */
    public int getAuthorId() {
        return authorId;
    }


    /**
     * 
     * @return
     *     The participants
     */
    public int getParticipants() {
        return participants;
    }

   

    /**
     * 
     * @return
     *     The participantsUrl
     */
    public String getParticipantsUrl() {
        return participantsUrl;
    }

  

    /**
     * 
     * @return
     *     The userParticipates
     */
    public boolean isUserParticipates() {
        return userParticipates;
    }



    /**
     * 
     * @return
     *     The flaggedByUser
     */
    public boolean isFlaggedByUser() {
        return flaggedByUser;
    }

   

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("categoryId", categoryId)
                .append("categoryName", categoryName)
                .append("title", title)
                .append("content", content)
                .append("eventDate", eventDate)
                .append("price", price)
                .append("image", image)
                .append("eventLocation", eventLocation)
                .append("cityId", cityId)
                .append("cityName", cityName)
                .append("parentCityName", parentCityName)
                .append("author", author)
                .append("authorId", authorId)
                .append("authorUrl", authorUrl)
                .append("authorAvatarPath", authorAvatarPath)
                .append("creationDate", creationDate)
                .append("updateDate", updateDate)
                .append("participants", participants)
                .append("participantsUrl", participantsUrl)
                .append("userParticipates", userParticipates)
                .append("replies", replies)
                .append("repliesUrl", repliesUrl)
                .append("flaggedByUser", flaggedByUser)
                .toString();
    }

}
