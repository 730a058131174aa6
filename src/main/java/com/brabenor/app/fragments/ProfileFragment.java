/*
 * Shows one user's profile screen: the images, name, status badge, like and following counts, a
 * three-column grid of publications, and either editing controls for the signed-in user or follow,
 * block and message controls for anyone else. onCreateView takes the user id from the fragment
 * arguments or from the stored login id, finds the views and sets their listeners. It then starts
 * the asynchronous profile, following, publications and blocked-list calls, and each call fills
 * its part of the screen from its Retrofit callback. Every request sends the token stored under
 * "token" in the "userData" preferences. A new avatar or banner is handled in onActivityResult,
 * which shrinks and rotates the picked image into a JPEG file, keeps its location in imageUri and
 * imageFile, uploads it and, on success, reloads the profile.
 */
package com.brabenor.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabenor.app.Activities.FollowAndFollowersDetails;
import com.brabenor.app.Activities.SMSActivity;
import com.brabenor.app.R;
import com.brabenor.app.TextViewFont;
import com.brabenor.app.Util.PhotoPopup;
import com.brabenor.app.adapters.PublicationsAdapter;
import com.brabenor.app.config.ApiConfig;
import com.brabenor.app.model.Participant;
import com.brabenor.app.model.ArticleSummary;
import com.brabenor.app.model.UserProfile;
import com.brabenor.app.network.ApiClient;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ProfileFragment extends Fragment {
    /**
     * Request codes for the separate write and read storage permission requests;
     * onRequestPermissionsResult tells the two answers apart by these values.
     */
    private static final int EXTERNAL_STORAGE_REQ_CODE = 112;
    private static final int EXTERNAL_STORAGE_REQ_CODE2 = 113;
    private View rootView;
    private ImageView changeBackgroundButton, changeProfilePicButton,statusImage, backgroundImage, sendSmsButton;
    private CircleImageView profilePic,topMedalsImage;
    private TextViewFont noPublicationText;
    private TextViewFont followUnfollowButton;
    private TextViewFont myProfileText;
    private TextViewFont statusNameText;
    private  TextViewFont blockButton ;
    private RecyclerView publicationsRecycler;
    /**
     * Location of the last compressed image, set by onActivityResult just before an upload; the
     * upload methods take only the file name from it, while imageFile supplies the bytes.
     */
    private  Uri imageUri;
    private  File imageFile;
    private  PublicationsAdapter publicationsAdapter;
    /**
     * userId holds the viewed user's numeric id as text and is set once in onCreateView;
     * profileImageUrl and bannerUrl are filled only when the enlarged photo popups are opened.
     */
    private String userId, userName,profileImageUrl = "",bannerUrl = "";
    private TextViewFont nameText, postsCountText, followingCountText, cityLikesCountText, followingText;
    /**
     * Gallery request codes that onActivityResult uses to tell an avatar pick from a banner pick.
     */
    public static int PROFILE_PIC_REQUEST_CODE = 20, BACKGROUND_REQUEST_CODE = 10;
    LinearLayout followDetailsLayout;
    /**
     * Storage permission state, read once in onCreateView; the avatar button opens the gallery
     * only when both flags are true.
     */
    boolean hasWritePermission, hasReadPermission;

    /**
     * The same "userData" preferences that the network methods read; prefsEditor is created in
     * onCreateView before loadProfile can use it to cache image paths.
     */
    SharedPreferences userPrefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Picks the level badge for a status id and shows or hides the top medal. Ids below 21 are
     * divided by 5, and the quotient falls into bands: 1 to 5 give blue, 6 to 10 orange, 11 to 15
     * silver, and above 15 the gold bands are 0.4 wide. Ids of 21 and above get the top gold
     * image. Zero or a negative id matches no band and leaves the image as it was.
     */
    private void updateStatusBadge(int status, ImageView image,String mentor_title) {
        Log.e("StatusValue", status+"");
        double imgStatus = 0;

        if (status < 21){
            if (status == 0 && status == 1 ) {
                image.setImageResource(R.drawable.blue1);
            }
            // Worked example: status 7 gives 1.4, which is above 1.2 and at most 1.4, so orange2
            // is shown; status 17 gives 3.4 and shows gold1, and status 20 gives 4.0 and shows
            // gold3.
            imgStatus = (status / 5.0);
            Log.e("level", imgStatus + "");
            if (imgStatus > 0 && imgStatus <= 1) {
                if (imgStatus > 0 && imgStatus <= 0.2) {
                    image.setImageResource(R.drawable.blue1);
                } else if (imgStatus > 0.2 && imgStatus <= 0.4) {
                    image.setImageResource(R.drawable.blue2);
                } else if (imgStatus > 0.4 && imgStatus <= 0.6) {
                    image.setImageResource(R.drawable.blue3);
                } else if (imgStatus > 0.6 && imgStatus <= 0.8) {
                    image.setImageResource(R.drawable.blue4);
                } else if (imgStatus > 0.8 && imgStatus <= 1) {
                    image.setImageResource(R.drawable.blue5);
                }
            } else if (imgStatus > 1 && imgStatus <= 2) {
                if (imgStatus > 1 && imgStatus <= 1.2) {
                    image.setImageResource(R.drawable.orange1);
                } else if (imgStatus > 1.2 && imgStatus <= 1.4) {
                    image.setImageResource(R.drawable.orange2);
                } else if (imgStatus > 1.4 && imgStatus <= 1.6) {
                    image.setImageResource(R.drawable.orange3);
                } else if (imgStatus > 1.6 && imgStatus <= 1.8) {
                    image.setImageResource(R.drawable.orange4);
                } else if (imgStatus > 1.8 && imgStatus <= 2) {
                    image.setImageResource(R.drawable.orange5);
                }
            } else if (imgStatus > 2 && imgStatus <= 3) {
                if (imgStatus > 2 && imgStatus <= 2.2) {
                    image.setImageResource(R.drawable.silver1);
                } else if (imgStatus > 2.2 && imgStatus <= 2.4) {
                    image.setImageResource(R.drawable.silver2);
                } else if (imgStatus > 2.4 && imgStatus <= 2.6) {
                    image.setImageResource(R.drawable.silver3);
                } else if (imgStatus > 2.6 && imgStatus <= 2.8) {
                    image.setImageResource(R.drawable.silver4);
                } else if (imgStatus > 2.8 && imgStatus <= 3) {
                    image.setImageResource(R.drawable.silver5);
                }
            } else if (imgStatus > 3 && imgStatus <= 3.4) {
                image.setImageResource(R.drawable.gold1);
            } else if (imgStatus > 3.4 && imgStatus <= 3.8) {
                image.setImageResource(R.drawable.gold2);
            } else if (imgStatus > 3.8 && imgStatus <= 4.2) {
                image.setImageResource(R.drawable.gold3);
            } else if (imgStatus > 4.2 && imgStatus <= 4.6) {
                image.setImageResource(R.drawable.gold4);
            } else if (imgStatus > 4.6 && imgStatus <= 5) {
                image.setImageResource(R.drawable.gold5);
            }
        }else {
            image.setImageResource(R.drawable.gold5);
        }

        // The medal is chosen by the name passed in, ignoring case, and any other name hides it.
        // The medal view is the topMedalsImage field, not the image argument.
        if(mentor_title.equalsIgnoreCase("cityhero")){
            topMedalsImage.setVisibility(View.VISIBLE);
            topMedalsImage.setImageResource(R.drawable.cityhero);
        }else if(mentor_title.equalsIgnoreCase("citylegend")){
            topMedalsImage.setVisibility(View.VISIBLE);
            topMedalsImage.setImageResource(R.drawable.citylegend);
        }else if(mentor_title.equalsIgnoreCase("citymyth")){
            topMedalsImage.setVisibility(View.VISIBLE);
            topMedalsImage.setImageResource(R.drawable.citymyth);
        }else {
            topMedalsImage.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up the views inside the inflated layout; followUnfollowButton and myProfileText are
     * looked up in onCreateView instead, and both must exist before setClickListeners runs.
     */
    private void initViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.ivBackground);
        changeBackgroundButton = (ImageView) view.findViewById(R.id.ivChangeBackground);
        changeProfilePicButton = (ImageView) view.findViewById(R.id.ivChangeProfilePic);
        statusImage =(ImageView)view.findViewById(R.id.ivStatus);
        profilePic = (CircleImageView) view.findViewById(R.id.civProfilePic);
        nameText = (TextViewFont) view.findViewById(R.id.tvName);
        statusNameText = (TextViewFont) view.findViewById(R.id.tvStatusName);
        postsCountText = (TextViewFont) view.findViewById(R.id.tvPostsCount);
        followingCountText = (TextViewFont) view.findViewById(R.id.tvFollowingCount);
        cityLikesCountText = (TextViewFont) view.findViewById(R.id.tvCityLikesCounts);
        noPublicationText = (TextViewFont) view.findViewById(R.id.tvNoPublication);
        publicationsRecycler = (RecyclerView) view.findViewById(R.id.rvCityPublications);
        publicationsRecycler.setNestedScrollingEnabled(false);
        blockButton = (TextViewFont) view.findViewById(R.id.tvBlock);
        sendSmsButton = (ImageView)view.findViewById(R.id.ivSendSMS);
        topMedalsImage = (CircleImageView)view.findViewById(R.id.civTopMedals);
        followDetailsLayout = (LinearLayout) view.findViewById(R.id.llFollowDetails);
        followingText = (TextViewFont) view.findViewById(R.id.tvFollowing);
    }

    /**
     * Sets the tap handlers that need no server data; the handlers that depend on the follow list
     * or the profile response are set later from the network callbacks.
     */
    private void setClickListeners() {

        changeBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery for a banner image; the result comes back to onActivityResult
                // under BACKGROUND_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent,
                        BACKGROUND_REQUEST_CODE);
            }
        });

        changeProfilePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both permissions held, the gallery opens and the handler returns. Otherwise
                // each missing permission is requested with its own code, and this tap does not
                // open the gallery.
                if (hasWritePermission && hasReadPermission) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PROFILE_PIC_REQUEST_CODE);
                    return;
                }

                if (!hasWritePermission){
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
                }
                if (!hasReadPermission){
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE2);
                }
            }
        });
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next action is chosen from the label text, compared ignoring case with the
                // Block and Unblock string resources; a label that matches neither does nothing.
                // loadProfile and the block calls set that label.
                if(blockButton.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.Block))){
                    Log.e("speech_bubble_incoming",blockButton.getText().toString());
                    blockUser();
                }else  if(blockButton.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.Unblock))) {
                    Log.e("speech_bubble_incoming",blockButton.getText().toString());
                    unblockUser();

                }
            }
        });
        followUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check keeps the hidden button on the user's own profile from
                // sending requests. Any label other than follow, ignoring case, is treated as
                // unfollow.
                if (followUnfollowButton.getVisibility() == View.VISIBLE) {
                    if (followUnfollowButton.getText().toString().equalsIgnoreCase("follow")) {
                        followUser();
                    } else {
                        unfollowUser();
                    }
                }
            }
        });
    }

    /**
     * Blocks the viewed user and sends the id as a multipart text part. The label switches to the
     * Unblock resource only when the fragment is still attached and the call succeeded; failures
     * are only logged.
     */
    private void blockUser(){
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e("uID",""+userId);
        RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
        ApiClient.getInstance().getService().blockUser( token, uid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("TAG", "Block response is :" + String.valueOf(response.body()));
                if (!isAdded() || !response.isSuccessful()) {
                    return;
                }
                blockButton.setText(getActivity().getResources().getString(R.string.Unblock));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Error:" + t);
            }
        });
    }

    /**
     * Turns a content URI string into a file path by reading the media DATA column of the first
     * row. If the resolver returns no cursor, the URI's own path is used.
     */
    private String getRealPathFromUri(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        // All columns are requested, but only the first row's DATA value is read.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Requests the signed-in user's block list. The reply is only logged, and nothing on screen
     * changes.
     */
    private void fetchBlockedUsers(){
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e("uID",""+userId);
        ApiClient.getInstance().getService().getBlockedUsers(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                Log.e("TAG", "Blocked User List is :" + response.body().contentLength());
                Log.e("TAG", "Blocked User List is :" + response.body().toString());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Error:" + t);
            }
        });
    }

    /**
     * Unblocks the viewed user and sends the id as a plain string, not as a multipart part as
     * blockUser does. On success the label becomes the literal text Block, which the click handler
     * then compares with the Block resource.
     */
    private void unblockUser() {
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e("uID",""+userId);

        ApiClient.getInstance().getService().unblockUser( token, userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("TAG", "Unblock response is :" + String.valueOf(response.body()));
                if (!response.isSuccessful()) {
                    return;
                }
                blockButton.setText("Block");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Error:" + t);
            }
        });

    }

    /**
     * Follows the viewed user and sends the id as a multipart text part. A success also refreshes
     * the following count through loadFollowCount, and failures are only logged.
     */
    private void followUser(){
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        Log.e("uID",""+userId);
        RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), userId);
        ApiClient.getInstance().getService().addFriend(token, uid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("TAG", "hitFollowUser response is :" + String.valueOf(response.body()));
                if (!isAdded()) {
                    return;
                }
                // The label and counts change only when response.isSuccessful() holds. Otherwise the button
                // keeps its old text.
                if (response.isSuccessful()) {
                    followUnfollowButton.setText(getResources().getString(R.string.Unfollow));
                    loadFollowCount();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "hitFollowUser:" + t);
            }
        });
    }

    /**
     * Mirror of followUser that sends the id as a plain string. After a success the label returns
     * to Follow and the following count is fetched again; nothing changes if the fragment has been
     * detached.
     */
    private void unfollowUser() {
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e("uID",""+userId);
        ApiClient.getInstance().getService().removeFriend(token, userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("TAG", "hitUnfollowUser response is :" + String.valueOf(response.body()));
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    followUnfollowButton.setText(getResources().getString(R.string.Follow));
                    loadFollowCount();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Error:" + t);
                Log.d("TAG", "hitUnfollowUser response is :" + t);
            }
        });
    }

    /**
     * Chooses a decode step for BitmapFactory from the raw bounds in options and a target size.
     * The step starts as the smaller of the rounded height and width ratios, then grows by one
     * until the sampled pixel count is at most twice the target area. For a 4000 by 3000 image
     * aimed at 768 by 576, both ratios round to 5, and 12,000,000 / 25 = 480,000 is below the
     * 884,736 cap, so 5 is returned. An image already within the target gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Use the smaller of the two scale ratios.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down
        // further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }
    /**
     * The following count is the size of the returned list. The three tap targets get their
     * listeners only after a call where response.isSuccessful() holds, so before that, tapping them does
     * nothing. Each call replaces the previous listeners.
     */
    public void loadFollowCount(){
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        // Fetches the friend list of the viewed user, taken from the userId field; only its length
        // and the three tap handlers depend on the reply.
        ApiClient.getInstance().getService().getUserFriends(token, userId).enqueue(new Callback<ArrayList<Participant>>() {
            @Override
            public void onResponse(Call<ArrayList<Participant>> call, final Response<ArrayList<Participant>> response) {
                Log.d("Response", "fetchUserfriends response is:" + String.valueOf(response.body()));
                if (response.isSuccessful()) {
                    // The count is the number of entries in the returned list, so an empty list
                    // shows 0.
                    followingCountText.setText("" + response.body().size());

                    // All three targets open the same details screen and pass the viewed user's id
                    // as a string extra.
                    followDetailsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent followDetailsIntent = new Intent(getActivity(), FollowAndFollowersDetails.class);
                            followDetailsIntent.putExtra("userId",userId);
                            Log.e("userId",""+userId);
                            startActivity(followDetailsIntent);
                        }
                    });
                    followingCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent followDetailsIntent = new Intent(getActivity(), FollowAndFollowersDetails.class);
                            followDetailsIntent.putExtra("userId",userId);
                            Log.e("userId",""+userId);
                            startActivity(followDetailsIntent);
                        }
                    });
                    followingText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent followDetailsIntent = new Intent(getActivity(), FollowAndFollowersDetails.class);
                            followDetailsIntent.putExtra("userId",userId);
                            Log.e("userId",""+userId);
                            startActivity(followDetailsIntent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Participant>> call, Throwable t) {
                Log.d("TAG", "Reponse is :failed ");
            }
        });
    }

    /**
     * Fills the three-column publications grid for the given user. A null body, which Retrofit
     * also gives for unsuccessful responses, or an empty list hides the grid, shows
     * noPublicationView and sets the post count to 0. Otherwise the count is the list size, and a
     * new adapter replaces any earlier one.
     */
    public void loadPublications(final TextViewFont noPublicationView, String userId) {
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        ApiClient.getInstance().getService().getUserPublications(token, userId).enqueue(new Callback<List<ArticleSummary>>() {
            @Override
            public void onResponse(Call<List<ArticleSummary>> call, final Response<List<ArticleSummary>> response) {
                Log.d("Response", "fetchUserPublications response is:" + String.valueOf(response.body()));

                List<ArticleSummary> publications = response.body();
                if (publications != null && publications.size() > 0) {

                    Log.d("ImageUrls", "Size is :" + publications.size());
                    Log.e("imagesListSize",""+publications.size());
                    // A new grid layout manager and adapter are built on every load that returns
                    // items.
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                    publicationsRecycler.setLayoutManager(layoutManager);
                    if(publications.size() >= 1){
                        postsCountText.setText(""+publications.size());
                    }else{
                        postsCountText.setText("0");
                    }

                    publicationsAdapter = new PublicationsAdapter(getActivity(), publications);
                    publicationsRecycler.setAdapter(publicationsAdapter);
                }else {
                    publicationsRecycler.setVisibility(View.GONE);
                    noPublicationView.setVisibility(View.VISIBLE);
                    postsCountText.setText("0");
                }
            }

            @Override
            public void onFailure(Call<List<ArticleSummary>> call, Throwable t) {
                Log.d("TAG", "Reponse is :failed ");
            }
        });
    }

    /**
     * Loads a user's profile, fills the images, name, status, like count, block label and follow
     * label, then sets the tap handlers that need the response. Nothing happens if the fragment is
     * detached or the call fails. Image paths are relative and get ApiConfig.serverRoot() in front
     * of them; a missing or empty path leaves the current image in place.
     */
    public void loadProfile(final String userId) {
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        ApiClient.getInstance().getService().getUserProfile(token, userId).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, final Response<UserProfile> response) {
                Log.d("Response", "fetchUserProfile response is:" + String.valueOf(response.body()));
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The banner value is checked through its toString text, so a value whose text
                    // is empty is not loaded.
                    if (response.body().getBackgroundImage() != null
                            && !response.body().getBackgroundImage().toString().isEmpty()) {
                        Picasso.get()
                                .load(ApiConfig.serverRoot()
                                        + response.body()
                                        .getBackgroundImage()
                                        .toString())
                                .into(backgroundImage);
                    }
                    if (response.body().getAvatarPath() != null
                            && !response.body().getAvatarPath().isEmpty()) {
                        Picasso.get()
                                .load(ApiConfig.serverRoot()
                                        + response.body()
                                        .getAvatarPath())
                                .into(profilePic);
                    }
                    // The block label uses literal text here, while blockUser sets the Unblock
                    // resource; the click handler compares both kinds with the resources, ignoring
                    // case.
                    if(response.body().getBlockedByUser()){
                        blockButton.setText("Unblock");
                    }else{
                        blockButton.setText("Block");
                    }

                    nameText.setText(response.body().getName());
                    statusNameText.setText(response.body().getStatus().getCurrentStatusName());
                    // The badge is updated only when a status name exists. Its level comes from
                    // the status id, and the same name decides the top medal.
                    if (response.body().getStatus().getCurrentStatusName() != null
                            && !response.body().getStatus().getCurrentStatusName().isEmpty()) {
                        updateStatusBadge(response.body().getStatus().getCurrentStatusId(), statusImage, response.body().getStatus().getCurrentStatusName());
                        Log.e("Status details",response.body().getStatus().getUserStatusValue()+" , "+response.body().getStatus().getUserStatusValue()+" , "+response.body().getStatus().getCurrentStatusName()+" , "+
                                response.body().getStatus().getNextStatusName()+" , "+response.body().getStatus().getUserStatusValue());
                    }
                // The avatar and banner paths are cached on every successful load; onCreateView
                // reads them back to show the signed-in user's images before its own calls reply.
                prefsEditor.putString("proImg", response.body().getAvatarPath()+"");
                prefsEditor.putString("banner", response.body().getBackgroundImage()+"");
                prefsEditor.commit();

                // The like count shown is the user's status value.
                cityLikesCountText.setText(""+response.body().getStatus().getUserStatusValue());
                Log.e("Status details",response.body().getStatus().getUserStatusValue()+" , "+response.body().getStatus().getUserStatusValue()+" , "+response.body().getStatus().getCurrentStatusName()+" , "+
                        response.body().getStatus().getNextStatusName()+" , "+response.body().getStatus().getUserStatusValue());

                // The follow label is set only when the button is visible, which is the case only
                // on another user's profile.
                if (followUnfollowButton.getVisibility() == View.VISIBLE) {
                        if (response.body().getFriendsWithUser()) {
                            followUnfollowButton.setText(getResources()
                                    .getString(R.string.Unfollow));
                        } else {
                            followUnfollowButton.setText(getResources()
                                    .getString(R.string.Follow));
                        }
                    }
                    // These handlers capture this response, so taps use the paths and name from
                    // the latest successful load; each reload replaces them.
                    profilePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (response.body().getAvatarPath() != null
                                    && !TextUtils.isEmpty(response.body().getAvatarPath())) {
                                profileImageUrl = ""
                                        + response.body().getAvatarPath();
                                // Opens an enlarged view of the avatar from its full server URL.
                                new PhotoPopup(getActivity(), R.layout.popup_photo_full, profilePic,
                                        ApiConfig.serverRoot() + profileImageUrl, null);
                            }
                        }
                    });
                    backgroundImage
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (response.body()
                                            .getBackgroundImage() != null) {
                                        bannerUrl = ""
                                                + response.body()
                                                .getBackgroundImage();
                                        new PhotoPopup(getActivity(), R.layout.popup_photo_full,
                                                backgroundImage, ApiConfig.serverRoot()
                                                + bannerUrl, null);
                                    }
                                }
                            });
                    sendSmsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent sendSMSIntent = new Intent(getActivity(), SMSActivity.class);
                            // The SMS screen receives -1 under val, together with the viewed
                            // user's id, name and avatar path.
                            sendSMSIntent.putExtra("val",-1);
                            sendSMSIntent.putExtra("userId",userId);
                            sendSMSIntent.putExtra("userName",response.body().getName());
                            sendSMSIntent.putExtra("receiverImage",response.body().getAvatarPath());
                            getActivity().startActivity(sendSMSIntent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                Log.d("TAG", "Reponse is :failed ");
            }
        });
    }

    /**
     * Builds a new JPEG path under MyFolder/Images in external storage, named by the current time
     * in milliseconds, and creates the folders first if needed. The file itself is not created
     * here.
     */
    public String createImageFilePath() {

        File root = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
    }

    /**
     * Uploads the compressed avatar held in imageFile as the image part; onActivityResult must set
     * imageUri and imageFile first. The part's file name comes from imageUri, and a successful
     * upload shows a confirmation dialog.
     */
    public void uploadProfilePic(final String userId) {
        SharedPreferences sp = this.getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        Log.d("CITYID", "cit id is:" + sp.getString("cityid", ""));
        String token = sp.getString("token", "");


        // This File is used only for its name in the upload part and for logging.
        File file = new File(String.valueOf(imageUri));
        Log.d("TAG", "File Path is : :" + imageUri);
        Log.d("TAG", "File Request : :" + file.getAbsolutePath());
        Log.d("TAG", "File Request : :" + file.getPath());
        // The request body streams imageFile, the compressed JPEG, under the field name image.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
        Log.d("TAG", "Mutlipart body is :" + body);
        ApiClient.getInstance().getService().updateUserAvatar(token, body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("TAG", "updateProfilePic response is :" + String.valueOf(response.body()));
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    AlertView dialog = new AlertView(getResources().getString(R.string.avatar),
                            getResources().getString(R.string.profile_picture_updated),
                            AlertStyle.DIALOG);
                    // The OK action only closes the dialog.
                    dialog.addAction(new AlertAction(getResources().getString(R.string.ok), AlertActionStyle.POSITIVE,
                            new AlertActionListener() {
                                @Override
                                public void onActionClick(AlertAction button) {
                                }
                            }));
                    dialog.setTheme(AlertTheme.LIGHT);
                    // The cast requires the host activity to be an AppCompatActivity for the
                    // dialog to show.
                    dialog.show((AppCompatActivity) getActivity());
                    // The profile is reloaded only when response.isSuccessful() holds, so the screen shows
                    // the newly stored image path.
                    loadProfile(userId);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Error:" + t);
            }
        });
    }

    /**
     * Uploads imageFile as the background_image part through uploadUserAvatar, using the imageUri
     * and imageFile state set by onActivityResult. On success it confirms with a dialog and
     * reloads the profile.
     */
    public void uploadBackgroundImage(final String userId) {


        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        File file = new File(String.valueOf(imageUri));
        Log.d("TAG", "File Path is : :" + imageUri);
        Log.d("TAG", "File Request : :" + file.getAbsolutePath());
        Log.d("TAG", "File Request : :" + file.getPath());
        MultipartBody.Part body = MultipartBody.Part.createFormData("background_image", file.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
        Log.d("TAG", "Mutlipart body is :" + body);
        ApiClient.getInstance().getService().uploadUserAvatar(token, body).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.d("TAG", "updateBackgroundImage response is :" + String.valueOf(response.body()));
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    AlertView dialog = new AlertView(getResources().getString(R.string.background_image),
                            getResources().getString(R.string.image_updatd_correctly),
                            AlertStyle.DIALOG);
                    dialog.addAction(new AlertAction(getResources().getString(R.string.ok), AlertActionStyle.POSITIVE,
                            new AlertActionListener() {
                                @Override
                                public void onActionClick(AlertAction button) {
                                }
                            }));
                    dialog.setTheme(AlertTheme.LIGHT);
                    dialog.show((AppCompatActivity) getActivity());
                    // Reloading shows the new banner and refreshes the cached banner path.
                    loadProfile(userId);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAG", "Error:" + t);
            }
        });
    }

    /**
     * Makes a smaller, upright JPEG copy of a picked image and returns its new path. The image is
     * fitted within 768 wide by 1024 high with its aspect kept, decoded with a sample step to save
     * memory, stretched onto a bitmap of the exact fitted size, rotated by its EXIF orientation
     * and written at quality 80. A 4000 by 3000 landscape photo ends up 768 by 576; a 1000 by 4000
     * portrait ends up 256 by 1024.
     */
    public String compressImage(String imageUri) {

        String filePath = getRealPathFromUri(imageUri);
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        // The bounds pass returns no bitmap and only fills outWidth and outHeight.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 1024x768

        float maxHeight = 1024.0f;
        float maxWidth = 768.0f;
        // Width over height; 0.75 is the ratio of the 768 by 1024 box, so it decides which side
        // limits the fit.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = 0.75f;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Narrower than the box: the height is capped at 1024 and the width is scaled by the
            // same factor. Wider: the width is capped at 768 and the height is scaled. Exactly
            // 0.75: both are set to the box. Images inside the box keep their size.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            // The drawing target has exactly the fitted size, and the decoded bitmap is scaled
            // onto it below.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the full decode, outWidth and outHeight describe the sampled bitmap, so these
        // ratios stretch it to the fitted size; for example, a 1000 by 750 decode fitted to 768 by
        // 576 gives ratioX 768 / 1000 = 0.768.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the target's center, together with drawing the bitmap centered on that
        // same point, makes the scaled image cover the whole target.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        // The canvas draws straight into scaledBitmap.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            // Orientations other than the three rotations, including undefined, keep an identity
            // matrix, so the bitmap is copied unchanged; if reading EXIF fails, the unrotated
            // bitmap is kept.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // A 90 or 270 degree turn swaps width and height, so 768 by 576 becomes 576 by 768.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // The new path is returned even when writing fails, because IO errors are only printed.
        String filename = createImageFilePath();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return filename;

    }

    /**
     * Both branches compress the picked image and store its path in imageUri and imageFile before
     * uploading, because the upload methods read those fields. Any exception, including a failed
     * compression, is printed and the upload is skipped; a cancelled pick or missing data does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROFILE_PIC_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            try {
                String imagePath = compressImage(data.getData().toString());
                imageUri = Uri.parse(imagePath);

                imageFile = new File(imagePath);

                uploadProfilePic(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == BACKGROUND_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            try {
                String imagePath = compressImage(data.getData().toString());
                imageUri = Uri.parse(imagePath);

                imageFile = new File(imagePath);


                uploadBackgroundImage(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the screen in this order: preferences and permission state, then the user id, then
     * views, listeners and network loads. prefsEditor must exist before loadProfile's callback
     * runs, and followUnfollowButton must exist before setClickListeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        myProfileText = (TextViewFont) rootView.findViewById(R.id.tvMyProfile);;
        followUnfollowButton = (TextViewFont) rootView.findViewById(R.id.tvFollowUnfollow);
        userPrefs = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);		// initializing shared prefrences
        prefsEditor = userPrefs.edit();

        // Missing storage permissions are requested as soon as the view is created, each with its
        // own request code.
        hasWritePermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        hasReadPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!hasWritePermission){
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE);
        }
        if (!hasReadPermission){
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQ_CODE2);
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The argument id is an int turned into text, and a missing key gives "0". Without
            // arguments, the stored login id is used instead.
            userId=""+bundle.getInt("userId",0);
            Log.e("TestID-userID",userId);
             userName = bundle.getString("userName");
        }
        else {
            userId=""+userPrefs.getInt("loginId",0);
            Log.e("TestID-loginId",userId);
        }

        initViews(rootView);
        SharedPreferences sp = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The profile is the user's own when the ids match as text: the editing buttons show, and
        // the follow, block and message controls are hidden. Otherwise the reverse holds, and the
        // title is the passed user name.
        if(userId.equals(""+sp.getInt("loginId",0))){
            changeProfilePicButton.setVisibility(View.VISIBLE);
            changeBackgroundButton.setVisibility(View.VISIBLE);
            sendSmsButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            myProfileText.setText(getActivity().getResources().getString(R.string.My_Profile));

            followUnfollowButton.setVisibility(View.GONE);
        } else{
            changeProfilePicButton.setVisibility(View.GONE);
            changeBackgroundButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.VISIBLE);
            sendSmsButton.setVisibility(View.VISIBLE);
            myProfileText.setText(userName);

            followUnfollowButton.setVisibility(View.VISIBLE);
        }

        Log.e("userID",userId);
        // Listeners are set after initViews because they use the views it finds.
        setClickListeners();
        loadProfile(userId);
        loadFollowCount();

        // With no arguments the signed-in user is shown, so the avatar and banner paths cached by
        // loadProfile fill the images straight away.
        if(bundle == null){
            Picasso.get()
                    .load(ApiConfig.serverRoot()
                            + sp.getString("proImg",""))
                    .into(profilePic);
            Picasso.get()
                    .load(ApiConfig.serverRoot()
                            + sp.getString("banner",""))
                    .into(backgroundImage);
        }
        // The publications call uses the same userId, so another user's profile shows that user's
        // posts.
        loadPublications(noPublicationText, userId);
        fetchBlockedUsers();
        return rootView;
    }

    /**
     * Shows a long toast when the write or read request is denied or cancelled; a cancelled
     * request gives an empty result array. A grant does nothing further here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case EXTERNAL_STORAGE_REQ_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case EXTERNAL_STORAGE_REQ_CODE2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "The app was not allowed to read to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
