/*
 * Gson model for one reply, bound to a row by RepliesAdapter2. It is read-only except for
 * flaggedByUser: the adapter sets it after the server accepts a report, so rebinding the row keeps
 * showing the reported state without reloading. Fields without getters appear only in toString.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Reply {
    /**
     * The adapter sends this id when reporting the reply.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The adapter shows an image only when this is non-null and non-empty.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("publication_id")
    @Expose
    private int publicationId;
    @SerializedName("publication_url")
    @Expose
    private String publicationUrl;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * The adapter compares this with the stored "loginId" to hide reporting on the user's own
     * replies.
     */
    @SerializedName("author_id")
    @Expose
    private int authorId;
    @SerializedName("author_url")
    @Expose
    private String authorUrl;
    /**
     * Starts as parsed from JSON, false if absent, and changes locally only through
     * setFlaggedByUser.
     */
    @SerializedName("flagged_by_user")
    @Expose
    private boolean flaggedByUser;
    /**
     * A path, not a full URL; the adapter puts the server root in front before loading it.
     */
    @SerializedName("author_avatar_path")
    @Expose
    private String authorAvatarPath;
    /**
     * The adapter expects the "yyyy-MM-dd HH:mm" form; other text leaves the row's date blank.
     */
    @SerializedName("creation_date")
    @Expose
    private String creationDate;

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
     *     The content
     */
    public String getContent() {
        return content;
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
     *     The flaggedByUser
     */
    public boolean isFlaggedByUser() {
        return flaggedByUser;
    }

    /**
     * Changes only this local copy; the server state was already updated by the report request.
     */
    public void setFlaggedByUser(boolean flaggedByUser) {
        this.flaggedByUser = flaggedByUser;
    }


    /**
     * 
     * @return
     *     The authorAvatarPath
     */
    public String getAuthorAvatarPath() {
        return authorAvatarPath;
    }

    /**
     * 
     * @return
     *     The creationDate
     */
    public String getCreationDate() {
        return creationDate;
    }

  

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("content", content)
                .append("image", image)
                .append("publicationId", publicationId)
                .append("publicationUrl", publicationUrl)
                .append("author", author)
                .append("authorId", authorId)
                .append("authorUrl", authorUrl)
                .append("flaggedByUser", flaggedByUser)
                .append("authorAvatarPath", authorAvatarPath)
                .append("creationDate", creationDate)
                .toString();
    }

}
