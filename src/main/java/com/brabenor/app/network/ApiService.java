/*
 * Declares the backend's REST endpoints as a Retrofit interface; Retrofit turns each method into
 * an HTTP call. It covers login and sign-up, countries, cities and areas, events, replies and
 * attendance, publications and favorites, friends and blocked users, conversations and alerts, and
 * account settings. Calls that need a signed-in user take the token as the Authorization header
 * value. Writes use multipart parts or form-encoded fields, and responses are parsed by the Gson
 * converter that ApiClient installs. Several methods share one path and HTTP method and differ
 * only in which parts or fields they send.
 */
package com.brabenor.app.network;

import com.brabenor.app.model.Alert;
import com.brabenor.app.model.Article;
import com.brabenor.app.model.ArticleSummary;
import com.brabenor.app.model.ApiError;
import com.brabenor.app.model.Category;
import com.brabenor.app.model.City;
import com.brabenor.app.model.CityInfo;
import com.brabenor.app.model.CityItem;
import com.brabenor.app.model.Conversation;
import com.brabenor.app.model.Currency;
import com.brabenor.app.model.Event;
import com.brabenor.app.model.Message;
import com.brabenor.app.model.Participant;
import com.brabenor.app.model.Region;
import com.brabenor.app.model.Reply;
import com.brabenor.app.model.UserProfile;
import com.brabenor.app.model.UserSummary;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * With Object as the target type, Gson gives back generic values: a map for a JSON object, a
     * list for an array, and a Double for numbers.
     */
    @GET("api/v1/users/{user}")
    Call<Object> getUser(@Path("user") String user);

    @GET("api/v1/countries")
    Call<List<Region>> getCountries(@Query("lang") String language, @Query("search") String search);

    @GET("api/v1/countries/{id}/cities")
    Call<List<City>> getCities(@Path("id") String countryId, @Query("limit") String limit, @Query("search") String search);

    /**
     * Same path as getCities with an extra startingId query, so a caller can ask for the next page
     * after a known city id.
     */
    @GET("api/v1/countries/{id}/cities")
    Call<List<City>> getCitiesFrom(@Path("id") String countryId, @Query("limit") String limit, @Query("startingId") String startingId, @Query("search") String search);

    /**
     * Sends email and password as an application/x-www-form-urlencoded body. The JSON reply is
     * parsed as CityInfo.
     */
    @FormUrlEncoded
    @POST("api/v1/login")
    Call<CityInfo> login(@Field("email") String email, @Field("password") String password);

    /**
     * Gson does not build form fields; the Boolean is turned into the text "true" or "false". The
     * cityId field ties the new account to a city.
     */
    @FormUrlEncoded
    @POST("api/v1/users")
    Call<CityInfo> signUp(@Field("email") String email, @Field("password_confirmation") String passwordConfirmation, @Field("password") String password, @Field("userName") String userName, @Field("cityId") String cityId, @Field("has_accepted_terms_and_conditions") Boolean hasAcceptedTerms);

    @GET("api/v1/cities/{cityId}/events")
    Call<ArrayList<Event>> getEvents(@Header("Authorization") String token, @Path("cityId") String cityId, @Query("lang") String lang);

    /**
     * The same call as getEvents plus a category query. Because a null query is dropped, a null
     * category gives the same request as getEvents.
     */
    @GET("api/v1/cities/{cityId}/events")
    Call<ArrayList<Event>> getEventsByCategory(@Header("Authorization") String token, @Path("cityId") String cityId, @Query("category") String category, @Query("lang") String lang);

    @GET("api/v1/currencies")
    Call<ArrayList<Currency>> getCurrencies(@Header("Authorization") String token);

    /**
     * Posts to the event's own id, not to the city path used by createEvent. It differs from
     * updateEvent only by the trailing image part.
     */
    @Multipart
    @POST("api/v1/events/{id}")
    Call<ResponseBody> updateEventWithImage(
            @Header("Authorization") String token,
            @Path("id") String id,
            @Part("currency_code") RequestBody currencyCode,
            @Part("category_id") RequestBody categoryId,
            @Part("content") RequestBody content,
            @Part("event_date") RequestBody eventDate,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part("price") RequestBody price,
            @Part("title") RequestBody title,
            @Part("location_desc") RequestBody locationDesc,
            @Part MultipartBody.Part image
    );

    /**
     * The same request as updateEventWithImage without the image part, so the stored picture is
     * not replaced by this call.
     */
    @Multipart
    @POST("api/v1/events/{id}")
    Call<ResponseBody> updateEvent(
            @Header("Authorization") String token,
            @Path("id") String id,
            @Part("currency_code") RequestBody currencyCode,
            @Part("category_id") RequestBody categoryId,
            @Part("content") RequestBody content,
            @Part("event_date") RequestBody eventDate,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part("price") RequestBody price,
            @Part("title") RequestBody title,
            @Part("location_desc") RequestBody locationDesc
    );

    /**
     * The file part is a MultipartBody.Part built by the caller and holds its own name.
     */
    @Multipart
    @POST("api/v1/events/{eventId}/replies")
    Call<ResponseBody> createEventReply(@Header("Authorization") String token, @Path("eventId") String eventId, @Part("content") RequestBody content, @Part MultipartBody.Part file);

    @GET("api/v1/events/categories")
    Call<ArrayList<Category>> getEventCategories(@Header("Authorization") String token, @Query("lang") String lang);

    /**
     * Same path, parameters and return type as getAreasForCity, so the two send the same request.
     */
    @GET("api/v1/countries/{countryId}/cities/{cityId}/areas")
    Call<ArrayList<CityItem>> getAreaList(@Path("countryId") String countryId, @Path("cityId") String cityId, @Query("limit") String limit, @Query("search") String search);

    @GET("api/v1/countries/{countryId}/cities/{cityId}/areas")
    Call<ArrayList<CityItem>> getAreasForCity(@Path("countryId") String countryId, @Path("cityId") String cityId, @Query("limit") String limit, @Query("search") String search);

    @GET("api/v1/users/{userId}/cities")
    Call<ArrayList<City>> getUserCities(@Header("Authorization") String token, @Path("userId") String userId);

    /**
     * Creates an event under cityId with nine text parts. Each RequestBody gives the media type of
     * its part.
     */
    @Multipart
    @POST("api/v1/cities/{cityId}/events")
    Call<ResponseBody> createEvent(
            @Header("Authorization") String token,
            @Path("cityId") String cityId,
            @Part("currency_code") RequestBody currencyCode,
            @Part("category_id") RequestBody categoryId,
            @Part("content") RequestBody content,
            @Part("event_date") RequestBody eventDate,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part("price") RequestBody price,
            @Part("title") RequestBody title,
            @Part("location_desc") RequestBody locationDesc
    );

    /**
     * The same request as createEvent with an image part added at the end.
     */
    @Multipart
    @POST("api/v1/cities/{cityId}/events")
    Call<ResponseBody> createEventWithImage(
            @Header("Authorization") String token,
            @Path("cityId") String cityId,
            @Part("currency_code") RequestBody currencyCode,
            @Part("category_id") RequestBody categoryId,
            @Part("content") RequestBody content,
            @Part("event_date") RequestBody eventDate,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part("price") RequestBody price,
            @Part("title") RequestBody title,
            @Part("location_desc") RequestBody locationDesc,
            @Part MultipartBody.Part image
    );

    /**
     * event_id is sent as a multipart text part, not as a path segment.
     */
    @Multipart
    @POST("api/v1/flagged_events")
    Call<ResponseBody> flagEvent(@Header("Authorization") String token, @Part("event_id") RequestBody eventId);

    @DELETE("api/v1/events/{id}")
    Call<ResponseBody> deleteEvent(@Header("Authorization") String token, @Path("id") String eventId);

    @GET("api/v1/users/{id}/events_created")
    Call<ArrayList<Event>> getCreatedEvents(@Header("Authorization") String token, @Path("id") String userId);

    /**
     * Multipart body with the user_id part only; the path has no user segment.
     */
    @Multipart
    @POST("api/v1/users/friends")
    Call<ResponseBody> addFriend(@Header("Authorization") String token, @Part("user_id") RequestBody userId);

    /**
     * The id of the user to block goes in the user_to_block_id part.
     */
    @Multipart
    @POST("api/v1/blocked_users")
    Call<ResponseBody> blockUser(@Header("Authorization") String token, @Part("user_to_block_id") RequestBody userId);

    /**
     * Same POST api/v1/users path as signUp, changeEmail and the avatar uploads. This one carries
     * the Authorization header and the current and new password fields.
     */
    @FormUrlEncoded
    @POST("api/v1/users")
    Call<ResponseBody> updateUserCredentials(
            @Header("Authorization") String token,
            @Field("password") String password,
            @Field("newPassword") String newPassword,
            @Field("newPassword_confirmation") String newPassword_confirmation,
            @Field("email") String email
    );

    @GET("api/v1/users/{id}/events_attending")
    Call<ArrayList<Event>> getAttendingEvents(@Header("Authorization") String token, @Path("id") String userId);

    /**
     * Same request as getConversations; only the declared return type differs (List vs ArrayList).
     */
    @GET("api/v1/conversations")
    Call<List<Conversation>> getConversationList(@Header("Authorization") String token);

    @GET("api/v1/conversations")
    Call<ArrayList<Conversation>> getConversations(@Header("Authorization") String token);

    /**
     * The body is read as a JSON String through the lenient Gson from ApiClient.
     */
    @GET("api/v1/conversations/{id}/unread_count")
    Call<String> getUnreadConversationCount(@Header("Authorization") String token, @Path("id") String conversationId);

    /**
     * The id here is a path segment after "unread", which differs from the route shape used by
     * getUnreadConversationCount.
     */
    @DELETE("api/v1/conversations/unread/{id}")
    Call<Object> deleteUnreadConversation(@Header("Authorization") String token, @Path("id") String conversationId);

    /**
     * Starts a conversation by sending a first message to recipientId. The reply is parsed as that
     * Message.
     */
    @Multipart
    @POST("api/v1/conversations")
    Call<Message> createConversation(@Header("Authorization") String token, @Part("recipientId") RequestBody recipientId, @Part("content") RequestBody content);

    /**
     * The same as createConversation with an attached image part.
     */
    @Multipart
    @POST("api/v1/conversations")
    Call<Message> createConversationWithImage(@Header("Authorization") String token, @Part("recipientId") RequestBody recipientId, @Part("content") RequestBody content, @Part MultipartBody.Part image);

    @DELETE("api/v1/alerts/unread")
    Call<Object> deleteUnreadAlerts(@Header("Authorization") String token);

    /**
     * Returns the messages of one conversation as a list.
     */
    @GET("api/v1/conversations/{id}")
    Call<ArrayList<Message>> getConversation(@Header("Authorization") String token, @Path("id") String id);

    @GET("api/v1/users/{userId}")
    Call<UserProfile> getUserProfile(@Header("Authorization") String token, @Path("userId") String userId);

    @GET
    Call<List<Reply>> getRepliesByUrl(@Header("Authorization") String authToken, @Url String url);

    /**
     * Same pattern as getRepliesByUrl, but parsed as a list of user summaries.
     */
    @GET
    Call<ArrayList<UserSummary>> getUsersByUrl(@Header("Authorization") String authToken, @Url String url);

    /**
     * Writing value = is the same as giving the path positionally.
     */
    @GET(value = "api/v1/users/{userId}/publications")
    Call<List<ArticleSummary>> getUserPublications(@Header("Authorization") String token, @Path("userId") String userId);

    @GET("api/v1/users/{userId}/friends")
    Call<ArrayList<Participant>> getUserFriends(@Header("Authorization") String token, @Path("userId") String userId);

    @GET("api/v1/users/{userId}/followers")
    Call<ArrayList<Participant>> getUserFollowers(@Header("Authorization") String token, @Path("userId") String userId);

    @DELETE("api/v1/users/friends/{userId}")
    Call<ResponseBody> removeFriend(@Header("Authorization") String token, @Path("userId") String userId);

    /**
     * A DELETE that returns a body: the user's city list after the removal.
     */
    @DELETE("api/v1/users/cities/{cityId}")
    Call<ArrayList<City>> removeUserCity(@Header("Authorization") String token, @Path("cityId") String cityId);

    @GET(value = "api/v1/publications/{id}")
    Call<Article> getPublication(@Header("Authorization") String token, @Path(value = "id") String publicationId);

    /**
     * The full URL comes from the caller; the result is parsed as full Article objects.
     */
    @GET
    Call<List<Article>> getPublicationsByUrl(@Header("Authorization") String authToken, @Url String url);

    @DELETE(value = "api/v1/publications/{publicationId}")
    Call<ResponseBody> deletePublication(
            @Header("Authorization") String token,
            @Path(value = "publicationId") String publicationId
    );

    /**
     * Shares POST api/v1/users; the newEmail field sets the address and the password field
     * confirms the change.
     */
    @FormUrlEncoded
    @POST("api/v1/users")
    Call<ResponseBody> changeEmail(
            @Header("Authorization") String token,
            @Field("password") String password,
            @Field("newEmail") String newEmail,
            @Field("email") String email
    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/v1/users", hasBody = true)
    Call<ResponseBody> deleteUserAccount(
            @Header("Authorization") String token,
            @Field("password") String password,
            @Field("email") String email
    );

    /**
     * Same path and parameters as uploadUserAvatar, so the two send the same request.
     */
    @Multipart
    @POST("api/v1/users")
    Call<ResponseBody> updateUserAvatar(@Header("Authorization") String token, @Part MultipartBody.Part file);

    /**
     * The raw ResponseBody is returned; the caller has to read and parse it.
     */
    @GET("api/v1/blocked_users")
    Call<ResponseBody> getBlockedUsers(@Header("Authorization") String token);

    @DELETE("api/v1/blocked_users/{id}")
    Call<ResponseBody> unblockUser(@Header("Authorization") String token, @Path("id") String id);

    /**
     * Takes both the user id and the publication id in the path, unlike addFavorite, which sends
     * only the publicationId part.
     */
    @DELETE("api/v1/users/{userId}/favorites/{publicationId}")
    Call<ResponseBody> removeFavorite(
            @Header("Authorization") String token,
            @Path("userId") String userId,
            @Path("publicationId") String publicationId
    );

    @Multipart
    @POST("api/v1/users")
    Call<ResponseBody> uploadUserAvatar(
            @Header("Authorization") String token,
            @Part MultipartBody.Part file
    );

    /**
     * The city id goes in a part named cityId; the response is the user's updated list of cities.
     */
    @Multipart
    @POST("api/v1/users/cities")
    Call<ArrayList<City>> addUserCity(@Header("Authorization") String token, @Part("cityId") RequestBody id);

    /**
     * Adds an attendance row under the user's path; event_id goes in a multipart part.
     */
    @Multipart
    @POST("api/v1/users/{id}/events_attending")
    Call<ResponseBody> addEventAttendance(
            @Header("Authorization") String token,
            @Path(value = "id") String userId,
            @Part("event_id") RequestBody eventID
    );

    /**
     * Mirrors addEventAttendance, but the event id is a path segment instead of a part.
     */
    @DELETE("api/v1/users/{id}/events_attending/{event_id}")
    Call<ResponseBody> removeEventAttendance(
            @Header("Authorization") String token,
            @Path(value = "id") String userId,
            @Path("event_id") String eventID
    );

    @Multipart
    @POST("api/v1/users/favorites")
    Call<ResponseBody> addFavorite(@Header("Authorization") String token, @Part("publicationId") RequestBody publicationId);

    /**
     * No Authorization header.
     */
    @Multipart
    @POST("api/v1/resetPassword")
    Call<ResponseBody> resetPassword(
            @Part("email") RequestBody email,
            @Part("resetCode") RequestBody resetCode,
            @Part("password") RequestBody password,
            @Part("password_confirmation") RequestBody password_confirm
    );

    /**
     * A GET on the same path that resetPassword POSTs to. The email goes in the query string, and
     * the reply is parsed as ApiError.
     */
    @GET("api/v1/resetPassword")
    Call<ApiError> requestPasswordReset(@Query("email") String email);

    @GET(value = "api/v1/cities/{caid}/publications")
    Call<List<Article>> getPublications(@Header("Authorization") String authToken, @Path("caid") String cityId);

    /**
     * Sends title, content and an image part in one request, and returns the created Article.
     */
    @Multipart
    @POST(value = "api/v1/cities/{cityId}/publications")
    Call<Article> createPublication(
            @Header("Authorization") String token,
            @Path(value = "cityId") String cityId, @Part("title") RequestBody title, @Part("content") RequestBody content,
            @Part MultipartBody.Part image
    );

    /**
     * Sends the image as a MultipartBody.Part, which carries its own name and filename. The path
     * argument comes last but still fills {publicationId}.
     */
    @Multipart
    @POST(value = "api/v1/publications/{publicationId}")
    Call<Article> replacePublicationImage(
            @Header("Authorization") String token,
            @Part("title") RequestBody title,
            @Part("content") RequestBody content,
            @Part MultipartBody.Part image,
            @Path(value = "publicationId") String publicationId
    );

    /**
     * The same path as replacePublicationImage without an image part; only title and content are
     * sent.
     */
    @Multipart
    @POST(value = "api/v1/publications/{publicationId}")
    Call<Article> updatePublication(
            @Header("Authorization") String token,
            @Part("title") RequestBody title,
            @Part("content") RequestBody content,
            @Path(value = "publicationId") String publicationId
    );

    /**
     * Here the image is a named RequestBody part called "image". Such a part has no filename in
     * its Content-Disposition, unlike the MultipartBody.Part used by replacePublicationImage.
     */
    @Multipart
    @POST(value = "api/v1/publications/{publicationId}")
    Call<Article> updatePublicationImage(
            @Header("Authorization") String token,
            @Part("title") RequestBody title,
            @Part("content") RequestBody content,
            @Part("image") RequestBody file,
            @Path(value = "publicationId") String publicationId
    );

    /**
     * Posts a reply with content and a file part; the response is read as an ArticleSummary.
     */
    @Multipart
    @POST(value = "api/v1/publications/{publicationId}/replies")
    Call<ArticleSummary> createPublicationReply(@Header("Authorization") String token, @Path(value = "publicationId") String publicationId, @Part("content") RequestBody content, @Part MultipartBody.Part file);


    /**
     * Same shape as flagEvent and flagReply, each with its own path and part name.
     */
    @Multipart
    @POST("api/v1/flagged_publications")
    Call<ResponseBody> flagPublication(@Header("Authorization") String token, @Part("publication_id") RequestBody id);

    @Multipart
    @POST("api/v1/flagged_replies")
    Call<ResponseBody> flagReply(@Header("Authorization") String token, @Part("reply_id") RequestBody id);

    @GET("api/v1/alerts")
    Call<ArrayList<Alert>> getAlerts(@Header("Authorization") String token, @Query("lang") String lang);

    @GET("api/v1/events/{eventID}/replies")
    Call<List<Reply>> getEventReplies(@Header("Authorization") String token, @Path("eventID") String eventID);

    /**
     * Not multipart and has no body parameter, so the reply id travels in the query string of an
     * empty-bodied POST.
     */
    @POST("api/v1/flagged_event_replies")
    Call<ResponseBody> flagEventReply(@Header("Authorization") String token, @Query("event_reply_id") String replyId);

    /**
     * Fetches one event by id and parses it as a single Event.
     */
    @GET("api/v1/events/{id}")
    Call<Event> getEvent(@Header("Authorization") String token, @Path(value = "id") String id);

}
