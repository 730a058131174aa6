/*
 * Gson model for one message in a conversation: text, optional image, author, recipient, read
 * state and creation time. Getters exist for the conversation id, content, image, author id, read
 * state and date, and toString prints every mapped field.
 */
package com.brabenor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Message {
    /**
     * Primitive int fields here read 0 when the key is absent.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("conversation_id")
    @Expose
    private int conversationId;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * May be null when the message carries no image; nothing here checks it.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("author")
    @Expose
    private String author;
    /**
     * An int, so it can be compared directly with an integer login id.
     */
    @SerializedName("author_id")
    @Expose
    private int authorId;
    @SerializedName("recipient")
    @Expose
    private String recipient;
    @SerializedName("recipient_id")
    @Expose
    private int recipientId;
    /**
     * Reads false when the JSON omits the key.
     */
    @SerializedName("read_by_recipient")
    @Expose
    private boolean readByRecipient;
    /**
     * Kept as raw text; no parsing happens here.
     */
    @SerializedName("creation_date")
    @Expose
    private String creationDate;

    /**
     * 
     * @return
     *     The conversationId
     */
    public int getConversationId() {
        return conversationId;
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
     *     The authorId
     */
    public int getAuthorId() {
        return authorId;
    }

   

    /**
     * 
     * @return
     *     The readByRecipient
     */
    public boolean isReadByRecipient() {
        return readByRecipient;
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
                .append("conversationId", conversationId)
                .append("content", content)
                .append("image", image)
                .append("author", author)
                .append("authorId", authorId)
                .append("recipient", recipient)
                .append("recipientId", recipientId)
                .append("readByRecipient", readByRecipient)
                .append("creationDate", creationDate)
                .toString();
    }

}
